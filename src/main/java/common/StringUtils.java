/*
 * Exposes the platform default charset and two fixed ones, reusing the Shift_JIS and GB2312
 * instances from ZXing. It decides once, at class load, whether Shift_JIS is assumed. Because
 * these are static finals, the flag reflects the default charset at the time of initialisation and
 * never changes later.
 */
package common;

import java.nio.charset.Charset;

/** The charsets the QR byte and Hanzi segment decoders choose among. */
public final class StringUtils {
    public static final Charset PLATFORM_DEFAULT_ENCODING = Charset.defaultCharset();
    public static final Charset SHIFT_JIS_CHARSET = com.google.zxing.common.StringUtils.SHIFT_JIS_CHARSET;
    public static final Charset GB2312_CHARSET = com.google.zxing.common.StringUtils.GB2312_CHARSET;
    /** Shift_JIS is favoured when the platform itself works in a Japanese encoding. */
    public static final boolean ASSUME_SHIFT_JIS = SHIFT_JIS_CHARSET.equals(PLATFORM_DEFAULT_ENCODING)
            || "EUC-JP".equals(PLATFORM_DEFAULT_ENCODING.name());

    private StringUtils() {
    }
}
