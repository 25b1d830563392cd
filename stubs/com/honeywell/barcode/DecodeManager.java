package com.honeywell.barcode;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import decoding.DecodeResult;

/**
 * Stand-in for the camera decoder SDK's decode manager (not served). Decoding is done with zxing
 * for the enabled symbologies, reported under the SDK's symbology ids. Activation is the SDK's
 * licence check against its maker's server, which cannot be reached: it always refuses.
 */
public final class DecodeManager {
    public static final int ACTIVATION_REFUSED = 1;
    /** zxing format to the SDK's symbology id. */
    public static final Map<BarcodeFormat, Integer> SYMBOLOGY_IDS = new EnumMap<>(BarcodeFormat.class);
    private static DecodeManager instance;
    /** Busy: a frame is being decoded. */
    public volatile boolean c;
    public final Set<Integer> enabled = new HashSet<>();
    public int boundCorrection;

    static {
        BarcodeFormat[] formats = {BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF, BarcodeFormat.CODABAR};
        for (int i = 0; i < formats.length; i++) {
            SYMBOLOGY_IDS.put(formats[i], i + 1);
        }
        SYMBOLOGY_IDS.put(BarcodeFormat.RSS_14, 11);
        SYMBOLOGY_IDS.put(BarcodeFormat.RSS_EXPANDED, 13);
        SYMBOLOGY_IDS.put(BarcodeFormat.QR_CODE, 16);
        SYMBOLOGY_IDS.put(BarcodeFormat.DATA_MATRIX, 17);
        SYMBOLOGY_IDS.put(BarcodeFormat.PDF_417, 18);
        SYMBOLOGY_IDS.put(BarcodeFormat.AZTEC, 20);
        SYMBOLOGY_IDS.put(BarcodeFormat.MAXICODE, 21);
    }

    private DecodeManager() {
    }

    /** Makes the shared instance if there is none. */
    public static synchronized void e() {
        if (instance == null) {
            instance = new DecodeManager();
        }
    }

    public static synchronized DecodeManager a(Context context) {
        e();
        return instance;
    }

    /** Activation: the licence server is not reachable, so every id is refused. */
    public int d(String activationId) {
        return ACTIVATION_REFUSED;
    }

    public void SetBoundCorrection(int value) {
        boundCorrection = value;
    }

    /** Decodes a luminance frame; no code gives an empty array. */
    public DecodeResult[] c(int width, byte[] data, int height, int stride) {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Map.Entry<BarcodeFormat, Integer> entry : SYMBOLOGY_IDS.entrySet()) {
            if (enabled.contains(entry.getValue())) {
                formats.add(entry.getKey());
            }
        }
        if (formats.isEmpty()) {
            return new DecodeResult[0];
        }
        c = true;
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, stride, height, 0, 0, width, height, false))));
            return new DecodeResult[]{new DecodeResult(SYMBOLOGY_IDS.get(result.getBarcodeFormat()),
                    result.getText().getBytes(), result.getBarcodeFormat().name())};
        } catch (ReaderException e) {
            return new DecodeResult[0];
        } finally {
            c = false;
        }
    }
}
