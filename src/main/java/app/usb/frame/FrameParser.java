/*
 * Contract for finding frames in received bytes and supplying the expected header.
 */
package app.usb.frame;

import java.util.List;

public interface FrameParser {
    ParseResult parse(int size, List<Byte> data);
    List<Byte> getHeader();
}
