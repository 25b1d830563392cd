package decoding;

/**
 * Stand-in for the camera decoder SDK's decode result: the decoder's symbology id, the data
 * (byte[]) and the symbology name.
 */
public final class DecodeResult {
    public final long symbologyId;
    public final Object data;
    public final Object symbologyName;

    public DecodeResult(long symbologyId, Object data, Object symbologyName) {
        this.symbologyId = symbologyId;
        this.data = data;
        this.symbologyName = symbologyName;
    }
}
