package app.device;

import a6.h_2;
import app.model.DeviceModel;
import app.model.Emulation;
import app.option.ModelOption;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds only static data, built once when the class is first initialized, and is abstract so it is
 * never instantiated. If any profile in the static block throws, class initialization fails with
 * ExceptionInInitializerError, and later uses of the class raise NoClassDefFoundError.
 */
public abstract class ModelRegistry {
   /**
    * Keyed by DeviceModel. Being a LinkedHashMap, it iterates in the order its entries were
    * inserted.
    */
   public static final LinkedHashMap profilesByModel;
   /**
    * Holds four fixed display names. None of them carries a generation suffix such as IV, IIIU or
    * ECO, so none matches the first "^Star TSP1..." pattern of any entry. All four do match the
    * looser TSP100IV pattern "^Star TSP1[0-9]{2}.*".
    */
   public static final List excludedModelNames;

   static {
      // Each pattern pair holds a strict pattern and, where it is not null, a looser one without
      // the generation suffix. For example, "TSP143 SK" fails "^TSP1[0-9]{2}IV.*SK.*" but matches
      // "^TSP1[0-9]{2}.*SK.*". The patterns are regular expressions, so a literal "(" or "+" must
      // be escaped. "TSP143IIIW (STR_T-001)" matches "^TSP1[0-9]{2}IIIW \\(STR_T-001\\)$", and the
      // "+" in "TSP100IIU+" appears as "\\+". Patterns ending in "$" accept nothing after the
      // closing parenthesis, while those ending in ".*" accept any suffix. The patterns overlap:
      // every name that matches a TSP100IV_SK pattern also matches the TSP100IV pattern in the
      // same slot. For instance, "TSP143IV SK" fits both "^TSP1[0-9]{2}IV.*SK.*" and
      // "^TSP1[0-9]{2}IV.*". The SK entry sits ahead of the plain one, so a first-match walk in
      // table order picks SK for such names and would pick TSP100IV if the two were swapped. The
      // looser BSC10II pattern "^BSC[0-9]{2}.*" also accepts "BSC10IIVer..." names, which the
      // strict one already covers.
      h_2[] entries = new h_2[]{
              new h_2(DeviceModel.TSP100IV_SK, new DeviceProfile(
                      Emulation.StarPRNT,
                      "TSP100IV_SK",
                      new h_2("^TSP1[0-9]{2}IV.*SK.*", "^TSP1[0-9]{2}.*SK.*"),
                      new h_2("^TSP1[0-9]{2}IV.*\\(STR-001\\)$", "^TSP1[0-9]{2}.*\\(STR-001\\)$"),
                      new h_2("^TSP1[0-9]{2}IV.*SK.*", "^TSP1[0-9]{2}.*SK.*"),
                      new h_2("^TSP1[0-9]{2}IV.*SK.*", "^TSP1[0-9]{2}.*SK.*"),
                      new h_2("^Star TSP1[0-9]{2}IV.*SK.*", "^Star TSP1[0-9]{2}.*SK.*"),
                      new ModelOption(false),
                      232448
              )),
              new h_2(DeviceModel.TSP100IV, new DeviceProfile(
                      Emulation.StarPRNT,
                      "TSP100IV",
                      new h_2("^TSP1[0-9]{2}IV.*", "^TSP1[0-9]{2}.*"),
                      new h_2("^TSP1[0-9]{2}IV.*\\(STR-001\\)$", "^TSP1[0-9]{2}.*\\(STR-001\\)$"),
                      new h_2("^TSP1[0-9]{2}IV.*", "^TSP1[0-9]{2}.*"),
                      new h_2("^TSP1[0-9]{2}IV.*", "^TSP1[0-9]{2}.*"),
                      new h_2("^Star TSP1[0-9]{2}IV.*", "^Star TSP1[0-9]{2}.*"),
                      new ModelOption(false),
                      232448
              )),
              new h_2(DeviceModel.TSP100IIIW, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIIW",
                      new h_2("^TSP100IIIW.*", null),
                      new h_2("^TSP1[0-9]{2}IIIW \\(STR_T-001\\)$", null),
                      null,
                      null,
                      null,
                      new ModelOption(false),
                      262128
              )),
              new h_2(DeviceModel.TSP100IIILAN, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIILAN",
                      new h_2("^TSP100IIILAN.*", null),
                      new h_2("^TSP1[0-9]{2}IIILAN \\(STR_T-001\\)$", null),
                      null,
                      null,
                      null,
                      new ModelOption(false),
                      262128
              )),
              new h_2(DeviceModel.TSP100LAN, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100LAN",
                      new h_2("", null),
                      new h_2("^TSP1[0-9]{2} \\(STR_T-001\\)$", null),
                      null,
                      null,
                      null,
                      null,
                      524272
              )),
              new h_2(DeviceModel.TSP100IIIBI, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIIBI",
                      new h_2("^TSP100IIIB.*", null),
                      null,
                      null,
                      null,
                      null,
                      new ModelOption(false),
                      262072
              )),
              new h_2(DeviceModel.TSP100IIIU, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIIU",
                      new h_2("^TSP100IIIU.*", null),
                      null,
                      null,
                      null,
                      new h_2("^Star TSP1[0-9]{2}IIIU", null),
                      new ModelOption(false),
                      244984
              )),
              new h_2(DeviceModel.TSP100IIU_Plus, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100IIU+",
                      new h_2("^TSP100IIU\\+.*", null),
                      null,
                      null,
                      null,
                      new h_2("^Star TSP1[0-9]{2}IIU\\+", null),
                      new ModelOption(false),
                      261368
              )),
              new h_2(DeviceModel.TSP100ECO, new DeviceProfile(
                      Emulation.StarGraphic,
                      "TSP100ECO",
                      new h_2("", null),
                      null,
                      null,
                      null,
                      new h_2("^Star TSP1[0-9]{2}ECO", null),
                      null,
                      522488)),
              new h_2(DeviceModel.mPOP, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mPOP",
                      new h_2("^POP[0-9]{2}.*", null),
                      null,
                      null,
                      null,
                      new h_2("^mPOP.*", null),
                      new ModelOption(false),
                      236728
              )),
              new h_2(DeviceModel.mC_Print2, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Print2",
                      new h_2("^mC-Print2.*", null),
                      new h_2("^MCP2[0-9].*\\(STR-001\\)$", null),
                      null,
                      null,
                      new h_2("^mC-Print2.*", null),
                      new ModelOption(false),
                      232624
              )),
              new h_2(DeviceModel.mC_Print3, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Print3",
                      new h_2("^mC-Print3.*", null),
                      new h_2("^MCP3[0-9].*\\(STR-001\\)$", null),
                      null,
                      null,
                      new h_2("^mC-Print3.*", null),
                      new ModelOption(false),
                      232624
              )),
              new h_2(DeviceModel.mC_Label2, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Label2",
                      new h_2("^mC-Label2.*", null),
                      new h_2("^MCL2[0-9].*\\(STR-001\\)$", null),
                      null,
                      new h_2("^mC-Label2.*", null),
                      new h_2("^mC-Label2.*", null),
                      new ModelOption(false),
                      101424
              )),
              new h_2(DeviceModel.mC_Label3, new DeviceProfile(
                      Emulation.StarPRNT,
                      "mC_Label3",
                      new h_2("^mC-Label3.*", null),
                      new h_2("^MCL3[0-9].*\\(STR-001\\)$", null),
                      null,
                      null,
                      new h_2("^mC-Label3.*", null),
                      new ModelOption(true),
                      33968
              )),
              new h_2(DeviceModel.BSC10II, new DeviceProfile(
                      Emulation.StarPRNT,
                      "BSC10II",
                      new h_2("^BSC[0-9]{2}IIVer.*", "^BSC[0-9]{2}.*"),
                      new h_2("^BSC[0-9]{2}II \\(STR-001\\)$", "^BSC[0-9]{2}.*\\(STR-001\\)$"),
                      null,
                      null,
                      new h_2("^BSC[0-9]{2}II$", "^BSC[0-9]{2}.*"),
                      new ModelOption(false),
                      257264
              )),
              new h_2(DeviceModel.TSP650II, new DeviceProfile(
                      Emulation.StarLine,
                      "TSP650II",
                      new h_2("^TSP650II.*", null),
                      new h_2("^TSP65[0-9] \\(STR_T-001\\)$", null),
                      null,
                      null,
                      new h_2("^TSP65[0-9] \\(STR.*\\).*", null),
                      null,
                      522480)),
              new h_2(DeviceModel.TSP700II, new DeviceProfile(
                      Emulation.StarLine,
                      "TSP700II",
                      new h_2("^TSP700II.*", null),
                      new h_2("^TSP7[0-9]{2}II \\(STR_T-001\\)$", null),
                      null,
                      null,
                      new h_2("^TSP7[0-9]{2}II \\(STR.*\\).*", null),
                      null,
                      522480
              )),
              new h_2(DeviceModel.TSP800II, new DeviceProfile(
                      Emulation.StarLine,
                      "TSP800II",
                      new h_2("^TSP800II.*", null),
                      new h_2("^TSP8[0-9]{2}II \\(STR_T-001\\)$", null),
                      null,
                      null,
                      new h_2("^TSP8[0-9]{2}II \\(STR.*\\).*", null),
                      null,
                      522480
              )),
              new h_2(DeviceModel.SP700, new DeviceProfile(
                      Emulation.StarDot,
                      "SP700",
                      new h_2("^S7.*", null),
                      new h_2("^SP7[0-9]{2} \\(STR-001\\)$", null),
                      null,
                      null,
                      new h_2("^SP7[0-9]{2}.*", null),
                      null,
                      522480)),
              new h_2(DeviceModel.SM_S210i, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_S210i",
                      new h_2("^SM-S21[0-9]I.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new h_2(DeviceModel.SM_T300, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_T300",
                      new h_2("^SM-T30[0-9]Ver.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new h_2(DeviceModel.SM_T300i, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_T300i",
                      new h_2("^SM-T30[0-9]I.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new h_2(DeviceModel.SM_T400i, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_T400i",
                      new h_2("^SM-T40[0-9]I.*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524280
              )),
              new h_2(DeviceModel.SM_L200, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_L200",
                      new h_2("^SM-L20[0-9].*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524216
              )),
              new h_2(DeviceModel.SM_L300, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SM_L300",
                      new h_2("^SM-L30[0-9].*", null),
                      null,
                      null,
                      null,
                      null,
                      null,
                      524216
              )),
              new h_2(DeviceModel.SK1_2xx, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SK1_2XX",
                      new h_2("^SK1-2[0-9]{2}.*", null),
                      null,
                      null,
                      null,
                      new h_2("^SK1-2[0-9]{2}.*", null),
                      null,
                      523512
              )),
              new h_2(DeviceModel.SK1_3xx, new DeviceProfile(
                      Emulation.StarPRNT,
                      "SK1_3XX",
                      new h_2("^SK1-3[0-9]{2}.*", null),
                      null,
                      null,
                      null,
                      new h_2("^SK1-3[0-9]{2}.*", null),
                      null,
                      523512
                      )
              )
      };
      // Each DeviceModel appears only once in the table, so no key is given twice.
      profilesByModel = b6.x_2.d(entries);
      // The list holds four fixed names, built once here and never rebuilt.
      List names = b6.m_2.f(new String[]{"Star TSP143", "Star TSP113", "Star TSP143GT", "Star TSP113GT"});
      excludedModelNames = names;
   }
}
