/*
 * Parses printer status frames from received bytes and stores the decoded StatusResponse in the
 * public status field, which a caller reads after a Success result. The mode chosen at
 * construction selects the frame layout that parse uses. For mode 1 it also sets the DLE EOT EOT
 * header that getHeader returns. Mode 0 scans forward for a valid four-byte frame, while every
 * other mode checks only the first byte. Incomplete and Failure results leave status unchanged.
 */
package app.usb.frame;

import printer.StatusResponse;

import android.util.Range;

import app.bluetooth2.BitFlags;
import app.bluetooth2.Command;

import java.util.Arrays;
import java.util.List;

/**
 * Finds status frames in a byte buffer: four bytes in mode 0, one byte in any other mode. Each
 * success replaces status with the decoded status.
 */
public final class DefaultFrameParser implements FrameParser {

    /**
     * Mode 0 selects the four-byte layout; any other value, 1 included, selects the one-byte
     * layout in parse.
     */
    public final int mode;
    /**
     * Set only in mode 1; in other modes it stays null, and getHeader then returns null.
     */
    public List<Byte> header;

    /**
     * Replaced on each successful parse and never cleared, so it holds the last frame decoded.
     */
    public StatusResponse status;

    public DefaultFrameParser(int mode) {
        this.mode = mode;
        switch (mode) {

            case 1:
                this.header = Arrays.asList(
                                Command.DLE.getValue(),
                                Command.EOT.getValue(),
                                Command.EOT.getValue()
                );
                break;
        }
    }

    @Override
    public final ParseResult parse(int size, List<Byte> byteData) {
        switch (mode) {

            // Each index is tried as a frame start. Its byte must have 0x10 set and 0x01, 0x02 and
            // 0x80 clear, and the next three bytes must have 0x10 and 0x80 clear. A mismatch moves
            // on to the next index. The first acceptable start returns Success, or Incomplete if
            // fewer than four bytes remain from it.
            case 0: {
                for (int index = 0; index < size; index++) {
                    ParseResult character = null;
                    if (size <= index) return new ParseResult(ParseStatus.Incomplete);

                    byte b = byteData.get(index);
                    if (
                            new BitFlags(b & 0b0000_0001).equals(BitFlags.bit1) ||
                            new BitFlags(b & 0b0000_0010).equals(BitFlags.bit2) ||
                            !new BitFlags(b & 0b0001_0000).equals(BitFlags.bit16) ||
                            new BitFlags(b & 0b1000_0000).equals(BitFlags.bit128)
                    ) character = new ParseResult(ParseStatus.Failure);
                    else if (size < index + 4) character = new ParseResult(ParseStatus.Incomplete);
                    else {
                        boolean noChanges = true;
                        for (int j = 1; j < 4; j++) {
                            b = byteData.get(j + index);
                            if (new BitFlags(b & 0b0001_0000).equals(BitFlags.bit16) || new BitFlags(b & 0b1000_0000).equals(BitFlags.bit128)) {
                                character = new ParseResult(ParseStatus.Failure);
                                noChanges = false;
                                break;
                            }
                        }
                        if (noChanges) {
                            List<Byte> message = byteData.subList(index, index + 4);
                            StatusResponse response = new StatusResponse();
                            response.drawerOpen = new BitFlags(message.get(0) & 0b0000_0100).equals(BitFlags.bit4);
                            response.offline = new BitFlags(message.get(0) & 0b0000_1000).equals(BitFlags.bit8);
                            response.coverOpen = new BitFlags(message.get(0) & 0b0010_0000).equals(BitFlags.bit32);
                            // Paper near end needs both low bits of the third byte; paper empty likewise needs
                            // both 0x04 and 0x08.
                            boolean secure = new BitFlags(message.get(2) & 0b0000_0001).equals(BitFlags.bit1);
                            secure = secure && new BitFlags(message.get(2) & 0b0000_0010).equals(BitFlags.bit2);
                            response.paperNearEnd = secure;
                            response.paperEmpty = new BitFlags(message.get(2) & 0b0000_0100).equals(BitFlags.bit4);
                            boolean pairingConfirmed = new BitFlags(message.get(2) & 0b0000_1000).equals(BitFlags.bit8);
                            response.paperEmpty = response.paperEmpty && pairingConfirmed;
                            status = response;
                            // The range spans index to index + 4 of the buffer; for example, a
                            // frame found at offset 2 gives 2 to 6.
                            Range<Integer> range = new Range<>(index, index + 4);
                            character = new ParseResult(ParseStatus.Success, range);
                        }
                    }

                    // Failure is not returned here, so scanning continues past bad bytes; Success
                    // and Incomplete end the scan.
                    if (character.getState() != ParseStatus.Failure) return character;
                }
                // When no index gives an acceptable start, including for an empty buffer, the
                // result is Incomplete rather than Failure.
                return new ParseResult(ParseStatus.Incomplete);
            }

            default: {
                ParseResult character;
                // An empty buffer reports Incomplete. A first byte lacking 0x10 or 0x20 is
                // Failure, and later bytes are never examined.
                if (size == 0) character = new ParseResult(ParseStatus.Incomplete);
                else {
                    byte b = byteData.get(0);
                    if (!new BitFlags(b & 0b00010000).equals(BitFlags.bit16) || !new BitFlags(b & 0b00100000).equals(BitFlags.bit32)) {
                        character = new ParseResult(ParseStatus.Failure);
                    } else {
                        StatusResponse response = new StatusResponse();
                        b = byteData.get(0);
                        boolean enabled = new BitFlags(b & 0b00000001).equals(BitFlags.bit1);
                        boolean connected = new BitFlags(b & 0b00000010).equals(BitFlags.bit2);
                        // Bit 0x01 feeds paperEmpty and 0x02 feeds coverOpen; either one counts as
                        // offline.
                        response.paperEmpty = enabled;
                        response.coverOpen = connected;
                        response.offline = enabled || connected;
                        status = response;
                        // The frame is always the single first byte, range 0 to 1.
                        Range<Integer> range = new Range<>(0, 1);
                        character = new ParseResult(ParseStatus.Success, range);
                    }
                }
                return character;
            }
        }
    }

    @Override
    public final List<Byte> getHeader() {
        // Every mode returns the same field, so the result depends only on what the constructor
        // set.
        switch (mode) {
            case 0:
            case 1:
            default: return header;
        }
    }
}
