package A0;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.datamatrix.decoder.Decoder;

/**
 * A merged class: with kind 3 it is the Data Matrix decoder that DataMatrixReader uses (zxing's
 * Decoder does the work); field b holds the barcode view that a scan-screen runnable resumes.
 */
public final class a_2 {
    public final int a;
    public Object b;
    private final Decoder decoder = new Decoder();

    public a_2(int kind) {
        this.a = kind;
    }

    /** Decodes a sampled Data Matrix symbol, one bit per module. */
    public DecoderResult g(BitMatrix bits) throws FormatException, ChecksumException {
        return decoder.decode(bits);
    }
}
