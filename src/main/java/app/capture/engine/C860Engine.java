/*
 * Scanner engine that maps the decoder's own numeric symbology ids to the library's capture
 * symbologies. The ids come from positions in a fixed array, so inserting or reordering an entry
 * renumbers every entry after it. getDataSourceId and idToSymbology translate between the two
 * numberings, and getSupportedSymbologies filters the decoder ids by saved settings.
 */
package app.capture.engine;

import static com.belvomex.capture.seltevio.client.CaptureSymbology.*;

import com.belvomex.capture.seltevio.client.SelteVioConnection;
import com.belvomex.capture.seltevio.client.CaptureSymbology;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import symbology.ScannerModel;

/**
 * Capture engine for the SelteVio C860, whose decoder names symbologies by its own ids (long in
 * its results).
 */
public final class C860Engine extends BaseCaptureEngine {
    public static C860Engine instance;
    /** Decoder symbology id to capture symbology. */
    public static final Map symbologyIds = new LinkedHashMap();

    static {
        CaptureSymbology[] symbologies = {kSktCaptureSymbologyUpcA, kSktCaptureSymbologyUpcE0, kSktCaptureSymbologyEan8, kSktCaptureSymbologyEan13,
                kSktCaptureSymbologyCode128, kSktCaptureSymbologyCode39, kSktCaptureSymbologyCode93, kSktCaptureSymbologyInterleaved2of5,
                kSktCaptureSymbologyCodabar, kSktCaptureSymbologyCode11, kSktCaptureSymbologyGs1Databar, kSktCaptureSymbologyGs1DatabarLimited,
                kSktCaptureSymbologyGs1DatabarExpanded, kSktCaptureSymbologyStandard2of5, kSktCaptureSymbologyMatrix2of5, kSktCaptureSymbologyQRCode,
                kSktCaptureSymbologyDataMatrix, kSktCaptureSymbologyPdf417, kSktCaptureSymbologyPdf417Micro, kSktCaptureSymbologyAztec,
                kSktCaptureSymbologyMaxicode, kSktCaptureSymbologyEanUccCompositeAB, kSktCaptureSymbologyEanUccCompositeC};
        for (int i = 0; i < symbologies.length; i++) {
            // Each decoder id is the array index plus 1, stored as Integer: UpcA gets 1, and
            // EanUccCompositeC, the last of 23, gets 23.
            symbologyIds.put(Integer.valueOf(i + 1), symbologies[i]);
        }
    }

    public C860Engine(WeakReference weakReference, SelteVioConnection selteVioConnection) {
        super(weakReference, selteVioConnection);
    }

    @Override
    public final int getDataSourceId(Object symbology) {
        // The argument must be a Long, or the cast throws; it is narrowed to int for the lookup,
        // so 5L finds Code128, while 99L finds nothing and falls back to the not-specified id.
        CaptureSymbology captureSymbology = (CaptureSymbology) symbologyIds.get(Integer.valueOf(((Long) symbology).intValue()));
        return captureSymbology != null ? captureSymbology.getId() : kSktCaptureNotSpecified.getId();
    }

    /**
     * The decoder ids whose capture symbology has no stored value or the stored value 1.
     */
    @Override
    public final ArrayList getSupportedSymbologies(int deviceHandle) {
        // A nonzero handle loads the settings saved under that device's identifier, and handle 0
        // loads the model-wide settings saved under the model name.
        HashMap symbologyMap = (deviceHandle != 0) ? client.captureExtension.loadHashMap(client.captureExtension.getDeviceIdentifier(deviceHandle)) : client.captureExtension.loadHashMap(getModelName());
        ArrayList supported = new ArrayList();
        for (Map.Entry entry : (Iterable<Map.Entry>) symbologyIds.entrySet()) {
            String captureId = String.valueOf(((CaptureSymbology) entry.getValue()).getId());
            // A symbology with no saved entry counts as enabled, and one with a saved entry is
            // kept only when the value equals 1; saved values must unbox as int, or this cast
            // throws.
            if (!symbologyMap.containsKey(captureId) || (int) symbologyMap.get(captureId) == 1) {
                // Decoder ids go out as Long, the form that getDataSourceId takes.
                supported.add(Long.valueOf((Integer) entry.getKey()));
            }
        }
        return supported;
    }

    @Override
    public final Object idToSymbology(int captureId) {
        // Scans in id order and returns, as a Long, the first decoder id whose symbology has this
        // capture id, or null when none matches.
        for (Map.Entry entry : (Iterable<Map.Entry>) symbologyIds.entrySet()) {
            if (((CaptureSymbology) entry.getValue()).getId() == captureId) {
                return Long.valueOf((Integer) entry.getKey());
            }
        }
        return null;
    }

    @Override
    public final int getModelCode() {
        return 29;
    }

    @Override
    public final String getModelName() {
        return "SelteVio C860";
    }

    @Override
    public final ScannerModel getDeviceModel() {
        return ScannerModel.C860;
    }
}
