/*
 * Immutable scan result holder; the data array is stored as given, not copied, so later changes by
 * the caller show through.
 */
package scan;

/**
 * One scan result: result 0 carries decoded data, -91 is a cancelled scan without data.
 */
public final class ScanData {
    public final DecodeInfo decodeInfo;
    public final byte[] data;
    public final long result;

    public ScanData(DecodeInfo decodeInfo, byte[] data, long result) {
        this.decodeInfo = decodeInfo;
        this.data = data;
        this.result = result;
    }
}
