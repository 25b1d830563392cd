/*
 * Immutable pair of the decoding symbology's data-source id and its name, which may be null.
 */
package scan;

/**
 * The symbology a code was decoded with: its capture data-source id and, if known, its name.
 */
public final class DecodeInfo {
    public final int dataSourceId;
    public final String dataSourceName;

    public DecodeInfo(int dataSourceId, String dataSourceName) {
        this.dataSourceId = dataSourceId;
        this.dataSourceName = dataSourceName;
    }
}
