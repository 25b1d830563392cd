/*
 * Maps between ZXing BarcodeFormat values and capture symbology ids for the C820 model, and checks
 * ids against the symbology registry before they are stored. symbologyToId and idToSymbology are
 * inverse switches over the same fifteen formats; getDataSourceId and the base class's property
 * methods rely on them to translate scan results and to reject unknown ids. setPropertyValue puts
 * a registry and filter check ahead of the base storage, and getSupportedSymbologies reads the
 * same per-device map to list formats with no stored value or a stored 1.
 */
package app.capture.engine;

import static com.belvomex.capture.seltevio.client.CaptureSymbology.*;

import android.util.Log;

import com.belvomex.capture.seltevio.client.SelteVioConnection;
import com.belvomex.capture.seltevio.client.CaptureSymbology;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import symbology.ScannerModel;
import symbology.Symbology;
import symbology.SymbologyFilter;
import symbology.SymbologyRegistry;

/**
 * Capture engine for the SelteVio C820.
 */
public final class C820Engine extends BaseCaptureEngine {
    public static C820Engine instance;

    /**
     * Maps a barcode format to its capture symbology id.
     */
    public static int symbologyToId(BarcodeFormat symbology) {
        // Starting from the not-specified id means any format not handled below returns it.
        int captureId = kSktCaptureNotSpecified.getId();

        switch (symbology)
        {
            case AZTEC:
                captureId = kSktCaptureSymbologyAztec.getId();
                break;
            case CODABAR:
                captureId = kSktCaptureSymbologyCodabar.getId();
                break;
            case CODE_39:
                captureId = kSktCaptureSymbologyCode39.getId();
                break;
            case CODE_93:
                captureId = kSktCaptureSymbologyCode93.getId();
                break;
            case CODE_128:
                captureId = kSktCaptureSymbologyCode128.getId();
                break;
            case DATA_MATRIX:
                captureId = kSktCaptureSymbologyDataMatrix.getId();
                break;
            case EAN_8:
                captureId = kSktCaptureSymbologyEan8.getId();
                break;
            case EAN_13:
                captureId = kSktCaptureSymbologyEan13.getId();
                break;
            case ITF:
                captureId = kSktCaptureSymbologyInterleaved2of5.getId();
                break;
            case MAXICODE:
                captureId = kSktCaptureSymbologyMaxicode.getId();
                break;
            case PDF_417:
                captureId = kSktCaptureSymbologyPdf417.getId();
                break;
            case QR_CODE:
                captureId = kSktCaptureSymbologyQRCode.getId();
                break;
            // RSS_14 maps to the GS1 DataBar Expanded id, and idToSymbology maps that id back to
            // RSS_14, so the round trip holds.
            case RSS_14:
                captureId = kSktCaptureSymbologyGs1DatabarExpanded.getId();
                break;
            case UPC_A:
                captureId = kSktCaptureSymbologyUpcA.getId();
                break;
            case UPC_E:
                captureId = kSktCaptureSymbologyUpcE0.getId();
                break;
            // These two formats keep the not-specified id without logging; any other unlisted
            // format is logged by the default branch.
            case RSS_EXPANDED:
            case UPC_EAN_EXTENSION:
                break;
            default:
                Log.d("c", "Unexpected dataSourceName : "
                        + symbology.name());
        }

        return captureId;
    }

    @Override
    public final boolean setPropertyValue(int symbologyId, int value, int deviceHandle) {
        // When the filter is null, any id found in the registry passes.
        SymbologyFilter filter = SymbologyRegistry.getInstance().filter;
        List allSymbologies = SymbologyRegistry.allSymbologies;
        boolean validSymbology = false;
        Iterator it = allSymbologies.iterator();
        // The first registry entry whose id matches decides the result; entries with other ids are
        // skipped by continue, and an exhausted iterator leaves validSymbology false. Example: the
        // registry holds Aztec then QR and the id is QR's; Aztec is skipped, QR matches, and with
        // a filter lacking QR z becomes false, so false is returned without storing anything.
        while (true) {
            boolean z = true;
            if (it.hasNext()) {
                Symbology symbology = (Symbology) it.next();
                if (symbology.captureSymbology.getId() != symbologyId) {
                    continue;
                }

                validSymbology = true;
                if (filter != null) {
                    z = filter.symbologies.contains(symbology.captureSymbology);
                }

                validSymbology = z;
            }

            // With no registered symbology for the id, the iterator runs out and validSymbology
            // stays false.
            if (validSymbology) {
                // The base method still checks idToSymbology, so the id must be both registered
                // and mapped to a format.
                return super.setPropertyValue(symbologyId, value, deviceHandle);
            } else {
                return false;
            }
        }
    }

    @Override
    public final int getDataSourceId(Object symbology) {
        return symbologyToId((BarcodeFormat) symbology);
    }

    @Override
    public final ArrayList getSupportedSymbologies(int deviceHandle) {
        HashMap symbologyMap;

        // Handle 0 reads the map stored under the model name instead of a device identifier.
        symbologyMap = (deviceHandle != 0) ? client.captureExtension.loadHashMap(client.captureExtension.getDeviceIdentifier(deviceHandle)) : client.captureExtension.loadHashMap(getModelName());

        ArrayList supportedSymbologies = new ArrayList();
        // Every format is visited, including unmapped ones; those all share the not-specified id's
        // key, so a single stored value for that key decides them together.
        for (BarcodeFormat format : BarcodeFormat.values())
        {
            int captureId = symbologyToId(format);
            // A format is listed when its id has no entry or the entry is 1; any other stored
            // value leaves it out, so a map holding QR's id with value 0 drops QR_CODE from the
            // list.
            if (!symbologyMap.containsKey(String.valueOf(captureId))
                    || (int) symbologyMap.get(String.valueOf(captureId)) == 1)
            {
                supportedSymbologies.add(format);
            }
        }

        return  supportedSymbologies;
    }

    @Override
    public final Object idToSymbology(int captureId) {
        Object symbology = null;

        // An id whose symbology is not listed below is logged and yields null, which makes the
        // base property methods reject it.
        switch (CaptureSymbology.fromId(captureId))
        {
            case kSktCaptureSymbologyAztec:
                symbology = BarcodeFormat.AZTEC;
                break;
            case kSktCaptureSymbologyCodabar:
                symbology = BarcodeFormat.CODABAR;
                break;
            case kSktCaptureSymbologyCode39:
                symbology = BarcodeFormat.CODE_39;
                break;
            case kSktCaptureSymbologyCode93:
                symbology = BarcodeFormat.CODE_93;
                break;
            case kSktCaptureSymbologyCode128:
                symbology = BarcodeFormat.CODE_128;
                break;
            case kSktCaptureSymbologyDataMatrix:
                symbology = BarcodeFormat.DATA_MATRIX;
                break;
            case kSktCaptureSymbologyEan8:
                symbology = BarcodeFormat.EAN_8;
                break;
            case kSktCaptureSymbologyEan13:
                symbology = BarcodeFormat.EAN_13;
                break;
            case kSktCaptureSymbologyInterleaved2of5:
                symbology = BarcodeFormat.ITF;
                break;
            case kSktCaptureSymbologyMaxicode:
                symbology = BarcodeFormat.MAXICODE;
                break;
            case kSktCaptureSymbologyPdf417:
                symbology = BarcodeFormat.PDF_417;
                break;
            case kSktCaptureSymbologyQRCode:
                symbology = BarcodeFormat.QR_CODE;
                break;
            case kSktCaptureSymbologyGs1DatabarExpanded:
                symbology = BarcodeFormat.RSS_14;
                break;
            case kSktCaptureSymbologyUpcA:
                symbology = BarcodeFormat.UPC_A;
                break;
            case kSktCaptureSymbologyUpcE0:
                symbology = BarcodeFormat.UPC_E;
                break;
            default:
                Log.d("c", "Unexpected dataSourceId : " + captureId);
        }

        return symbology;
    }

    @Override
    public final int getModelCode() {
        return 5;
    }

    @Override
    public final String getModelName() {
        return "SelteVio C820";
    }

    @Override
    public final ScannerModel getDeviceModel() {
        return ScannerModel.C820;
    }

    public C820Engine(WeakReference weakReference, SelteVioConnection selteVioConnection) {
       super(weakReference, selteVioConnection);
    }
}
