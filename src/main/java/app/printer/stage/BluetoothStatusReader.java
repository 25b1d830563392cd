/*
 * Reads and resets printer status over a Bluetooth connection, and one int fixed at construction
 * selects both the request and the parser that decodes the reply. Every status read calls the base
 * class's clear() first, then runs the exchange through AppHelper.sendRequest with i passed on,
 * then asks the parser for its result. Only variant 0 has a peek that differs from a full read.
 * Every throwable raised inside parseStatus, the BleException thrown there included, leaves
 * through rethrow as it is.
 */
package app.printer.stage;

import app.bluetooth.BaseConnection;
import app.bluetooth.BluetoothConnection;
import app.bluetooth2.Command;
import app.diskspace.AppHelper;
import app.usb.frame.BasicParser;
import app.usb.frame.DefaultFrameParser;
import app.usb.frame.EmulatedParser;

import java.util.Arrays;

import device.util.CallerInfoKt;

import app.error.BleException;
import app.error.messages.MessageCode;

import printer.StatusResetter;

import printer.PrintErrorMessage;
import printer.StatusResponse;

import app.usb.frame.CommandParser;

/**
 * Status reader over a Bluetooth connection. The behaviour is chosen by variant: 0 sends a CommandParser
 * request, 1 sends a DefaultFrameParser request, and any other value sends the three-byte
 * BasicParser request.
 */
public final class BluetoothStatusReader extends AbstractStatusReader {
    /**
     * The value is chosen by the caller. Only 0 and 1 have their own branches, so every other
     * value, negatives included, takes the default path in each method.
     */
    public final int variant;
    public final BluetoothConnection source;

    /**
     * The same connection goes to the base constructor and into source, which keeps it typed as
     * BluetoothConnection so no cast is needed later.
     */
    public BluetoothStatusReader(BluetoothConnection source, int i) {
        super(source);
        this.variant = i;
        this.source = source;
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final void reset(int i) {
        switch (this.variant) {
            case 0:
                // Writes the three bytes GS, 97, 0 through the base class's write, with i passed
                // on unchanged.
                write(i, Arrays.asList(new Byte[]{Command.GS.getValue(), (byte) 97, (byte) 0}));
                return;
            case 1:
                // Variant 1 sends nothing on reset.
                return;
            default:
                // Every variant other than 0 and 1 hands the reset to StatusResetter.
                new StatusResetter(this).reset(i);
                return;
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final BaseConnection getSource() {
        // All three branches return the same Bluetooth source, typed as the base connection.
        switch (this.variant) {
            case 0:
                return this.source;
            case 1:
                return this.source;
            default:
                return this.source;
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse parseStatus(int i) {
        // The try covers every variant, so the BleException built for variant 1 also goes through
        // rethrow and reaches the caller as the same object.
        try {
            EmulatedParser emulatedParser;
            switch (this.variant) {
                case 0:
                    clear();
                    CommandParser reader = new CommandParser();
                    // The whole exchange runs inside sendRequest, and reader is queried only after
                    // it returns, so getInfo reflects this request alone.
                    AppHelper.sendRequest(this.source, reader, i);
                    return reader.getInfo();
                case 1:
                    clear();
                    DefaultFrameParser defaultFrameParser = new DefaultFrameParser(1);
                    AppHelper.sendRequest(this.source, defaultFrameParser, i);
                    StatusResponse statusResponse = defaultFrameParser.status;
                    // If the exchange left status null, a BleException with code 5 is posted
                    // through a PrintErrorMessage first and then thrown to the caller.
                    if (statusResponse != null) {
                        return statusResponse;
                    }
                    String message = MessageCode.defaultMessage();
                    BleException exception = new BleException(message, 5);
                    // The object posted with the PrintErrorMessage is the same one thrown on the
                    // next line, so listeners and the caller receive one instance.
                    CallerInfoKt.captureCaller(defaultFrameParser).post(new PrintErrorMessage(exception, 9));
                    throw exception;
                default:
                    clear();
                    // BasicParser is built from the base class's emulation. Its command list is
                    // set before sendRequest, so the request carries ESC, ACK, SOH.
                    emulatedParser = new BasicParser(getEmulation());
                    emulatedParser.command = Arrays.asList(new Byte[]{Command.ESC.getValue(), Command.ACK.getValue(), Command.SOH.getValue()});
                    AppHelper.sendRequest(this.source, emulatedParser, i);
                    return emulatedParser.getInfo();
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave through rethrow unwrapped, so callers see the original
            // exception type.
            throw rethrow(thrown);
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse peekStatus(int i) {
        switch (this.variant) {
            case 0:
                CommandParser reader = new CommandParser();
                // This repeats the variant 0 request from parseStatus but does not call clear()
                // first.
                AppHelper.sendRequest(this.source, reader, i);
                return reader.getInfo();
            case 1:
                // The other variants have no separate peek, so a peek performs a full parseStatus.
                return parseStatus(i);
            default:
                return parseStatus(i);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast to T does no check at run time and thrown leaves
        // unchanged. The RuntimeException return type lets callers write throw rethrow(x), which
        // tells the compiler that the branch ends there.
        throw (T) thrown;
    }
}
