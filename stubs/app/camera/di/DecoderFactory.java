package app.camera.di;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Stand-in for the camera-decoding view library's decoder factory: zxing readers for the given
 * formats (all formats when null).
 */
public final class DecoderFactory {
    public final ArrayList formats;

    public DecoderFactory(ArrayList formats) {
        this.formats = formats;
    }

    public final MultiFormatReader createReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        EnumSet<BarcodeFormat> possible = EnumSet.noneOf(BarcodeFormat.class);
        if (formats != null) {
            for (Object format : formats) {
                possible.add((BarcodeFormat) format);
            }
        } else {
            possible = EnumSet.allOf(BarcodeFormat.class);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return reader;
    }
}
