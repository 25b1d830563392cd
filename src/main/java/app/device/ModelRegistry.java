/*
 * Builds a fixed lookup table at class load that maps each DeviceModel constant to a
 * DeviceProfile, plus a short list of name strings. The static block creates an array of
 * key/profile pairs and passes it to a Kotlin helper, which copies them in order into a
 * LinkedHashMap exposed as a public constant. Each profile takes its arguments by position: an
 * Emulation constant, a name string, five optional regular-expression pairs, an optional
 * ModelOption and an integer. The meaning of each slot therefore comes from the DeviceProfile
 * constructor. Both fields are set inside the static initializer, so class initialization has
 * finished before any other class reads them.
 */
package app.device;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import printer.DeviceModel;
import printer.Emulation;
import app.option.ModelOption;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Declared abstract and holding only static members, so it cannot be created with new and acts
 * purely as a holder for the two tables below.
 */
public abstract class ModelRegistry {
   /**
    * Each key is a distinct DeviceModel constant, and 27 are listed, so the map has 27 entries and
    * get returns null for any constant not listed. The profile's name string mostly copies the
    * constant's name, but not always: the _Plus entry holds TSP100IIU+ and the SK1 entries use
    * upper-case XX. The name cannot be rebuilt from the enum. Only the mC_Label3 profile passes
    * ModelOption(true); every other profile passes ModelOption(false) or null.
    */
   public static final LinkedHashMap<DeviceModel, DeviceProfile> profilesByModel;
   /**
    * Holds four literal name strings set in the static block. Nothing in this class reads them, so
    * how they are used is up to callers.
    */
   public static final List<String> excludedModelNames;

   static {
      // Java cannot create an array of a parameterized type, so a raw Pair array is built and
      // assigned to the generic type, which compiles only with an unchecked warning. In each
      // pattern pair the first string is the narrower expression and the second, when present, a
      // looser one. For example, the IV entry pairs ^TSP1[0-9]{2}IV.* with ^TSP1[0-9]{2}.*, which
      // drops the IV part and so also matches TSP123. A null second component or null slot means
      // no pattern there. Doubled backslashes in the Java literals become single regex escapes, so
      // \\( and \\+ match a literal parenthesis and plus sign.
      Pair<DeviceModel, DeviceProfile>[] entries = new Pair[]{
              new Pair<>(DeviceModel.TSP100IV_SK, new DeviceProfile(
                      Emulation.StarPRNT,
                      "TSP100IV_SK",
                      new Pair<>("^TSP1[0-9]{2}IV.*SK.*", "^TSP1[0-9]{2}.*SK.*"),
                      new Pair<>("^TSP1[0-9]{2}IV.*\\(STR-001\\)$", "^TSP1[0-9]{2}.*\\(STR-001\\)$"),
                      new Pair<>("^TSP1[0-9]{2}IV.*SK.*", "^TSP1[0-9]{2}.*SK.*"),
                      new Pair<>("^TSP1[0-9]{2}IV.*SK.*", "^TSP1[0-9]{2}.*SK.*"),
                      new Pair<>("^Star TSP1[0-9]{2}IV.*SK.*", "^Star TSP1[0-9]{2}.*SK.*"),
                      new ModelOption(false),
                      232448
              )),
              new Pair<>(DeviceModel.TSP100IV, new DeviceProfile(
                      Emulation.StarPRNT,
                      "TSP100IV",
                      new Pair<>("^TSP1[0-9]{2}IV.*", "^TSP1[0-9]{2}.*"),
                      new Pair<>("^TSP1[0-9]{2}IV.*\\(STR-001\\)$", "^TSP1[0-9]{2}.*\\(STR-001\\)$"),
                      new Pair<>("^TSP1[0-9]{2}IV.*", "^TSP1[0-9]{2}.*"),
                      new Pair<>("^TSP1[0-9]{2}IV.*", "^TSP1[0-9]{2}.*"),
                      new Pair<>("^Star TSP1[0-9]{2}IV.*", "^Star TSP1[0-9]{2}.*"),
                      new ModelOption(false),
                      232448
              )),
              new Pair<>(DeviceModel.TSP100IIIW, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIIW",
                      new Pair<>("^TSP100IIIW.*", null),
                      new Pair<>("^TSP1[0-9]{2}IIIW \\(STR_T-001\\)$", null),
                      null,
                      null,
                      null,
                      new ModelOption(false),
                      262128
              )),
              new Pair<>(DeviceModel.TSP100IIILAN, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIILAN",
                      new Pair<>("^TSP100IIILAN.*", null),
                      new Pair<>("^TSP1[0-9]{2}IIILAN \\(STR_T-001\\)$", null),
                      null,
                      null,
                      null,
                      new ModelOption(false),
                      262128
              )),
              new Pair<>(DeviceModel.TSP100LAN, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100LAN",
                      new Pair<>("", null),
                      new Pair<>("^TSP1[0-9]{2} \\(STR_T-001\\)$", null),
                      null,
                      null,
                      null,
                      null,
                      524272
              )),
              new Pair<>(DeviceModel.TSP100IIIBI, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIIBI",
                      new Pair<>("^TSP100IIIB.*", null),
                      null,
                      null,
                      null,
                      null,
                      new ModelOption(false),
                      262072
              )),
              new Pair<>(DeviceModel.TSP100IIIU, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIIU",
                      new Pair<>("^TSP100IIIU.*", null),
                      null,
                      null,
                      null,
                      new Pair<>("^Star TSP1[0-9]{2}IIIU", null),
                      new ModelOption(false),
                      244984
              )),
              new Pair<>(DeviceModel.TSP100IIU_Plus, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIU+",
                      new Pair<>("^TSP100IIU\\+.*", null),
                      null,
                      null,
                      null,
                      new Pair<>("^Star TSP1[0-9]{2}IIU\\+", null),
                      new ModelOption(false),
                      261368
              )),
              new Pair<>(DeviceModel.TSP100ECO, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100ECO",
                      new Pair<>("", null),
                      null,
                      null,
                      null,
                      new Pair<>("^Star TSP1[0-9]{2}ECO", null),
                      null,
                      522488)),
              new Pair<>(DeviceModel.mPOP, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mPOP",
                      new Pair<>("^POP[0-9]{2}.*", null),
                      null,
                      null,
                      null,
                      new Pair<>("^mPOP.*", null),
                      new ModelOption(false),
                      236728
              )),
              new Pair<>(DeviceModel.mC_Print2, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Print2",
                      new Pair<>("^mC-Print2.*", null),
                      new Pair<>("^MCP2[0-9].*\\(STR-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^mC-Print2.*", null),
                      new ModelOption(false),
                      232624
              )),
              new Pair<>(DeviceModel.mC_Print3, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Print3",
                      new Pair<>("^mC-Print3.*", null),
                      new Pair<>("^MCP3[0-9].*\\(STR-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^mC-Print3.*", null),
                      new ModelOption(false),
                      232624
              )),
              new Pair<>(DeviceModel.mC_Label2, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Label2",
                      new Pair<>("^mC-Label2.*", null),
                      new Pair<>("^MCL2[0-9].*\\(STR-001\\)$", null),
                      null,
                      new Pair<>("^mC-Label2.*", null),
                      new Pair<>("^mC-Label2.*", null),
                      new ModelOption(false),
                      101424
              )),
              new Pair<>(DeviceModel.mC_Label3, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Label3",
                      new Pair<>("^mC-Label3.*", null),
                      new Pair<>("^MCL3[0-9].*\\(STR-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^mC-Label3.*", null),
                      new ModelOption(true),
                      33968
              )),
              new Pair<>(DeviceModel.BSC10II, new DeviceProfile(
                      Emulation.StarPRNT,
                      "BSC10II",
                      new Pair<>("^BSC[0-9]{2}IIVer.*", "^BSC[0-9]{2}.*"),
                      new Pair<>("^BSC[0-9]{2}II \\(STR-001\\)$", "^BSC[0-9]{2}.*\\(STR-001\\)$"),
                      null,
                      null,
                      new Pair<>("^BSC[0-9]{2}II$", "^BSC[0-9]{2}.*"),
                      new ModelOption(false),
                      257264
              )),
              new Pair<>(DeviceModel.TSP650II, new DeviceProfile(
                      Emulation.StarLine,
                      "TSP650II",
                      new Pair<>("^TSP650II.*", null),
                      new Pair<>("^TSP65[0-9] \\(STR_T-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^TSP65[0-9] \\(STR.*\\).*", null),
                      null,
                      522480)),
              new Pair<>(DeviceModel.TSP700II, new DeviceProfile(
                      Emulation.StarLine,
                      "TSP700II",
                      new Pair<>("^TSP700II.*", null),
                      new Pair<>("^TSP7[0-9]{2}II \\(STR_T-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^TSP7[0-9]{2}II \\(STR.*\\).*", null),
                      null,
                      522480
              )),
              new Pair<>(DeviceModel.TSP800II, new DeviceProfile(
                      Emulation.StarLine,
                      "TSP800II",
                      new Pair<>("^TSP800II.*", null),
                      new Pair<>("^TSP8[0-9]{2}II \\(STR_T-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^TSP8[0-9]{2}II \\(STR.*\\).*", null),
                      null,
                      522480
              )),
              new Pair<>(DeviceModel.SP700, new DeviceProfile(
                      Emulation.StarDot,
                      "SP700",
                      new Pair<>("^S7.*", null),
                      new Pair<>("^SP7[0-9]{2} \\(STR-001\\)$", null),
                      null,
                      null,
                      new Pair<>("^SP7[0-9]{2}.*", null),
                      null,
                      522480)),
              new Pair<>(DeviceModel.SM_S210i, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_S210i",
                      new Pair<>("^SM-S21[0-9]I.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new Pair<>(DeviceModel.SM_T300, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_T300",
                      new Pair<>("^SM-T30[0-9]Ver.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new Pair<>(DeviceModel.SM_T300i, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_T300i",
                      new Pair<>("^SM-T30[0-9]I.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new Pair<>(DeviceModel.SM_T400i, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_T400i",
                      new Pair<>("^SM-T40[0-9]I.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new Pair<>(DeviceModel.SM_L200, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_L200",
                      new Pair<>("^SM-L20[0-9].*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524216
              )),
              new Pair<>(DeviceModel.SM_L300, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_L300",
                      new Pair<>("^SM-L30[0-9].*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524216
              )),
              new Pair<>(DeviceModel.SK1_2xx, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SK1_2XX",
                      new Pair<>("^SK1-2[0-9]{2}.*", null),
                      null,
                      null,
                      null,
                      new Pair<>("^SK1-2[0-9]{2}.*", null),
                      null,
                      523512
              )),
              new Pair<>(DeviceModel.SK1_3xx, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SK1_3XX",
                      new Pair<>("^SK1-3[0-9]{2}.*", null),
                      null,
                      null,
                      null,
                      new Pair<>("^SK1-3[0-9]{2}.*", null),
                      null,
                      523512
                      )
              )
      };
      // linkedMapOf inserts the pairs into a new LinkedHashMap in argument order, and a later pair
      // with an equal key would replace the earlier value. Every key here differs, so no profile
      // is lost. Order matters to any code that scans the profiles for the first matching pattern.
      // A name like TSP123IV-SK matches ^TSP1[0-9]{2}IV.*SK.* in the _SK entry and also
      // ^TSP1[0-9]{2}IV.* in the plain IV entry. Because the _SK entry is inserted first, an
      // in-order scan reaches it before the broader one. Likewise, the patterns ending in $ must
      // match the whole trailing suffix, while those ending in .* accept any tail.
      profilesByModel = MapsKt.linkedMapOf(entries);
      // listOf returns a List holding the four strings in the given order. A membership test with
      // contains compares by equals, so a caller must pass exactly the same text, including the
      // spaces and upper-case letters.
      List<String> names = CollectionsKt.listOf(new String[]{"Star TSP143", "Star TSP113", "Star TSP143GT", "Star TSP113GT"});
      // The final field is written once, here, after profilesByModel, so both fields are ready
      // when the static block completes.
      excludedModelNames = names;
   }
}
