/*
 * Decodes the data segments of a QR code bit stream into text. Numeric, alphanumeric, byte and
 * Hanzi modes each read fixed-width bit groups from a shared BitSource and append characters to a
 * StringBuilder owned by the caller. Each method checks that enough bits remain before reading and
 * throws FormatException on a short stream or an out-of-range group. The numeric and alphanumeric
 * paths both map values through alphanumericChar, whose table starts with the ten digits. The byte
 * path also picks a charset from an ECI, a hint or a guess over the bytes, and records the raw
 * bytes in byteSegments.
 */
package app.qrcode.decoder;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import common.StringUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public abstract class SegmentDecoder {

    /**
     * Lookup table of 45 characters where a value's index is its code, so indexes 0–9 are the
     * digits, 'A' is 10 and ':' is 44.
     */
    public static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    /**
     * Reads count characters, two per 11-bit group and a final odd one from 6 bits, then rewrites
     * '%' when FC1 mode is in effect.
     */
    public static void decodeAlphanumericSegment(
            BitSource bits,
            StringBuilder result,
            int count,
            boolean fc1InEffect
    ) throws FormatException {
        
        // Read two characters at a time
        int start = result.length();
        
        while (count > 1) {
            if (bits.available() < 11) {
                throw FormatException.getFormatInstance();
            }
            
            // A pair is stored as 45 * first + second, so "AC" is 10 * 45 + 12 = 462, split back
            // by 462 / 45 = 10 and 462 % 45 = 12; 11 bits reach 2047, so a quotient of 45 or more
            // is possible and makes alphanumericChar throw.
            int nextTwoCharsBits = bits.readBits(11);
            
            result.append(alphanumericChar(nextTwoCharsBits / 45));
            result.append(alphanumericChar(nextTwoCharsBits % 45));
            
            count -= 2;
        }
        
        if (count == 1) {
            if (bits.available() < 6) {
                throw FormatException.getFormatInstance();
            }
            
            // An odd last character takes only 6 bits, which are its table index directly.
            result.append(alphanumericChar(bits.readBits(6)));
        }
        
        // Only characters appended by this call, from start onward, are rewritten, so text from
        // earlier segments in result is left alone.
        if (fc1InEffect) {
            // "%%" stands for a literal '%', a single '%' for the GS separator
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        // After the second '%' is deleted, the loop step moves past the kept one,
                        // so "A%%B%C" becomes "A%B", then GS (0x1D), then "C"; a run "%%%" yields
                        // '%' followed by GS.
                        result.deleteCharAt(i + 1);
                    } else {
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }
    
    /**
     * Reads count whole bytes and turns them into text. The charset is chosen in this order: the
     * segment's ECI if set, else a CHARACTER_SET hint, else a UTF-16 byte order mark, else a guess
     * from byte statistics. The string is appended to result and the raw array is added to
     * byteSegments.
     */
    public static void decodeByteSegment(
            BitSource bits,
            StringBuilder result,
            int count,
            CharacterSetECI currentCharacterSetECI,
            ArrayList<byte[]> byteSegments,
            Map<DecodeHintType, ?> hints
    ) throws FormatException {

        // count << 3 is the number of bits needed, eight per byte; the check comes before the
        // array is allocated, so a short stream fails without reading anything.
        if (count << 3 > bits.available()) {
            throw FormatException.getFormatInstance();
        }

        byte[] readBytes = new byte[count];
        
        for (int i = 0; i < count; i++) {
            readBytes[i] = (byte) bits.readBits(8);
        }
        
        Charset encoding;

        if (currentCharacterSetECI == null) {
            // No ECI designator: use the hinted charset, or guess one from the bytes
            encoding = StringUtils.SHIFT_JIS_CHARSET;
            // Shift_JIS stays the result whenever no later branch assigns a different charset.
            if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
                // The text from the hint value's toString() is looked up as a charset name.
                encoding = Charset.forName(hints.get(DecodeHintType.CHARACTER_SET).toString());
            } else if (count > 2
                    && ((readBytes[0] == (byte) 0xFE && readBytes[1] == (byte) 0xFF)
                    || (readBytes[0] == (byte) 0xFF && readBytes[1] == (byte) 0xFE))) {
                // UTF-16 byte order mark
                encoding = StandardCharsets.UTF_16;
            } else {
                // The three flags start true and are cleared as soon as a byte breaks that
                // encoding's rules; the counters collect the evidence used to choose among the
                // candidates that remain.
                boolean canBeISO88591 = true;
                boolean canBeShiftJIS = true;
                boolean canBeUTF8 = true;
                int utf8BytesLeft = 0;
                int utf2BytesChars = 0;
                int utf3BytesChars = 0;
                int utf4BytesChars = 0;
                int sjisBytesLeft = 0;
                int sjisKatakanaChars = 0;
                int sjisCurKatakanaWordLength = 0;
                int sjisCurDoubleBytesWordLength = 0;
                int sjisMaxKatakanaWordLength = 0;
                int sjisMaxDoubleBytesWordLength = 0;
                int isoHighOther = 0;

                // A UTF-8 byte order mark only counts when count > 3, so a three-byte segment
                // holding only the mark is not treated as one.
                boolean utf8bom = count > 3
                        && readBytes[0] == (byte) 0xEF
                        && readBytes[1] == (byte) 0xBB
                        && readBytes[2] == (byte) 0xBF;

                // The scan stops early once all three candidates are ruled out.
                for (int i = 0; i < count && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {
                    int value = readBytes[i] & 0xFF;

                    // UTF-8
                    if (canBeUTF8) {
                        // Inside a multi-byte sequence, a continuation byte only needs its top bit
                        // set; a byte below 0x80 there ends the UTF-8 option.
                        if (utf8BytesLeft > 0) {
                            if ((value & 0x80) != 0) {
                                utf8BytesLeft--;
                            } else {
                                canBeUTF8 = false;
                            }
                        } else if ((value & 0x80) != 0) {
                            // The lead byte's prefix sets how many continuation bytes must follow:
                            // 110xxxxx needs one (a two-byte char), 1110xxxx needs two, and
                            // 11110xxx needs three. 11111xxx, or a 10xxxxxx byte outside a
                            // sequence, rules UTF-8 out.
                            if ((value & 0x40) != 0) {
                                utf8BytesLeft++;
                                if ((value & 0x20) == 0) {
                                    utf2BytesChars++;
                                } else {
                                    utf8BytesLeft++;
                                    if ((value & 0x10) != 0) {
                                        utf8BytesLeft++;
                                        if ((value & 0x08) == 0) {
                                            utf4BytesChars++;
                                        } else {
                                            canBeUTF8 = false;
                                        }
                                    } else {
                                        utf3BytesChars++;
                                    }
                                }
                            } else {
                                canBeUTF8 = false;
                            }
                        }
                    }

                    // ISO-8859-1
                    if (canBeISO88591) {
                        // Bytes 0x80–0x9F rule out ISO-8859-1. Bytes 0xA0–0xBF, 0xD7 and 0xF7 are
                        // allowed but counted in isoHighOther, which later limits when ISO-8859-1
                        // is chosen.
                        if (value > 0x7F && value < 0xA0) {
                            canBeISO88591 = false;
                        } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                            isoHighOther++;
                        }
                    }

                    // Shift_JIS
                    if (canBeShiftJIS) {
                        // A Shift_JIS trail byte must lie in 0x40–0xFC and must not be 0x7F.
                        if (sjisBytesLeft > 0) {
                            if (value < 0x40 || value == 0x7F || value > 0xFC) {
                                canBeShiftJIS = false;
                            } else {
                                sjisBytesLeft--;
                            }
                        } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                            canBeShiftJIS = false;
                        } else if (value > 0xA0 && value < 0xE0) {
                            sjisKatakanaChars++;
                            sjisCurKatakanaWordLength++;
                            if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                                sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                            }
                            sjisCurDoubleBytesWordLength = 0;
                        } else if (value > 0x7F) {
                            sjisBytesLeft++;
                            sjisCurDoubleBytesWordLength++;
                            if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                                sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                            }
                            sjisCurKatakanaWordLength = 0;
                        } else {
                            sjisCurDoubleBytesWordLength = 0;
                            sjisCurKatakanaWordLength = 0;
                        }
                    }
                }

                // A multi-byte sequence still unfinished at the end of the data rules out UTF-8;
                // the same holds for Shift_JIS just below.
                if (canBeUTF8 && utf8BytesLeft > 0) {
                    canBeUTF8 = false;
                }
                if (canBeShiftJIS && sjisBytesLeft > 0) {
                    canBeShiftJIS = false;
                }

                // Valid UTF-8 is chosen only with a BOM or at least one multi-byte character, so
                // pure ASCII falls through to the checks below.
                if (canBeUTF8 && (utf8bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
                    encoding = StandardCharsets.UTF_8;
                } else if (!canBeShiftJIS
                        || !StringUtils.ASSUME_SHIFT_JIS && sjisMaxKatakanaWordLength < 3 && sjisMaxDoubleBytesWordLength < 3) {
                    // This block is reached when Shift_JIS is ruled out, or when ASSUME_SHIFT_JIS
                    // is false and neither the katakana runs nor the double-byte runs reach three
                    // characters.
                    if (canBeISO88591 && canBeShiftJIS) {
                        // With both still possible, ISO-8859-1 is chosen unless the only katakana
                        // is a single run of exactly two, or the high "other" bytes reach a tenth
                        // of the data. For example, with count 20, isoHighOther 1 gives 10 < 20
                        // and ISO-8859-1, while isoHighOther 2 gives 20 < 20, which is false, so
                        // Shift_JIS stays.
                        if ((sjisMaxKatakanaWordLength != 2 || sjisKatakanaChars != 2) && isoHighOther * 10 < count) {
                            encoding = StandardCharsets.ISO_8859_1;
                        }
                    } else if (canBeISO88591) {
                        encoding = StandardCharsets.ISO_8859_1;
                    } else if (!canBeShiftJIS) {
                        // Reached when both ISO-8859-1 and Shift_JIS are ruled out; it picks UTF-8
                        // if that is still valid, else the platform default. If Shift_JIS is still
                        // possible but ISO-8859-1 is not, no branch here matches and Shift_JIS
                        // stays.
                        encoding = canBeUTF8 ? StandardCharsets.UTF_8 : StringUtils.PLATFORM_DEFAULT_ENCODING;
                    }
                }
            }
        } else {
            // An ECI fixes the charset by its name and skips all guessing.
            encoding = Charset.forName(currentCharacterSetECI.name());
        }

        result.append(new String(readBytes, encoding));
        // The raw bytes are kept alongside the decoded text, so callers can recover the exact
        // bytes whatever charset was chosen.
        byteSegments.add(readBytes);
    }
    
    /**
     * @throws FormatException if GB2312 decoding is not supported or the bits run out.
     */
    public static void decodeHanziSegment(
            BitSource bits,
            StringBuilder result, 
            int count
    ) throws FormatException {

        // Don't crash trying to decode Hanzi in absence of the GB2312 charset:
        if (StringUtils.GB2312_CHARSET == null) {
            throw FormatException.getFormatInstance();
        }


        // Each character will require 2 bytes. Read the characters as 2-byte pairs
        // and decode as GB2312 afterwards
        if (count * 13 > bits.available()) {
            // count * 13 bits must remain; the check comes before the buffer of two bytes per
            // character is allocated.
            throw FormatException.getFormatInstance();
        }
        
        byte[] buffer = new byte[2 * count];
        int offset = 0;
        
        while (count > 0) {
            // Each 13 bits encodes a 2-byte character
            int twoBytes = bits.readBits(13);
            // The 13-bit value is split base 0x60 into a high and a low part: 960 gives 960 / 0x60
            // = 10 with remainder 0, so 0x0A00.
            int assembledTwoBytes = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
            
            if (assembledTwoBytes < 0x00A00) {
                // Values below 0x0A00 are shifted by 0xA1A1 and the rest by 0xA6A1, so 0 becomes
                // bytes A1 A1 and 0x0A00 becomes B0 A1.
                assembledTwoBytes += 0x0A1A1;
            } else {
                assembledTwoBytes += 0x0A6A1;
            }

            buffer[offset] = (byte) (assembledTwoBytes >> 8 & 0xFF);
            buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
            
            offset += 2;
            count--;
        }

        // All collected pairs are decoded in one call; the null check at the top ensures the
        // charset exists here.
        result.append(new String(buffer, StringUtils.GB2312_CHARSET));
    }

    /**
     * Reads count decimal digits: three per 10-bit group, then either two digits in 7 bits or one
     * digit in 4 bits for the remainder. Any group at or above its decimal limit throws.
     */
    public static void decodeNumericSegment(
            BitSource bits, 
            StringBuilder result, 
            int count
    ) throws FormatException {

        int numberOfDigitsInThisTriplet;
        
        // Read three digits at a time
        while (count >= 3) {
            // Each 10 bits encodes three digits
            if (bits.available() < 10) {
                throw FormatException.getFormatInstance();
            }
            
            // The value 123 becomes '1', '2', '3' through / 100, / 10 % 10 and % 10; values
            // 1000–1023 fit in 10 bits but are not three digits, so they throw.
            int nextThreeDigitsBits = bits.readBits(10);
            if (nextThreeDigitsBits >= 1000) {
                throw FormatException.getFormatInstance();
            }
            
            // alphanumericChar serves as a digit lookup because table indexes 0–9 hold '0'–'9'.
            result.append(alphanumericChar(nextThreeDigitsBits / 100));
            result.append(alphanumericChar(nextThreeDigitsBits / 10 % 10));
            result.append(alphanumericChar(nextThreeDigitsBits % 10));
            count -= 3;
        }
        
        if (count == 2) {
            numberOfDigitsInThisTriplet = 2;
        } else if (count == 1) {
            numberOfDigitsInThisTriplet = 1;
        } else {
            // A count that was a multiple of three leaves nothing more to read.
            return;
        }

        // Two digits of data encoded with 7 bits
        if (numberOfDigitsInThisTriplet == 2) {
            if (bits.available() < 7) {
                throw FormatException.getFormatInstance();
            }
            
            int nextTwoDigitsBits = bits.readBits(7);

            // 7 bits reach 127, so 100–127 are rejected; 4 bits reach 15, so 10–15 are rejected
            // below.
            if (nextTwoDigitsBits >= 100) {
                throw FormatException.getFormatInstance();
            }

            result.append(alphanumericChar(nextTwoDigitsBits / 10));
            result.append(alphanumericChar(nextTwoDigitsBits % 10));
        } else {
            // One digit of data encoded with 4 bits
            if (bits.available() < 4) {
                throw FormatException.getFormatInstance();
            }
            
            int nextDigitBits = bits.readBits(4);
            if (nextDigitBits >= 10) {
                throw FormatException.getFormatInstance();
            }
            
            result.append(alphanumericChar(nextDigitBits));
        }
    }

    /**
     * Maps an index to its table character and throws FormatException for indexes of 45 or more.
     */
    public static char alphanumericChar(int value) throws FormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw FormatException.getFormatInstance();
        }
        return ALPHANUMERIC_CHARS[value];
    }
}
