package app.printer.stage;

import app.bluetooth.BaseConnection;
import app.bluetooth.BluetoothConnection;
import app.bluetooth2.Command;
import app.diskspace.AppHelper;
import app.usb.frame.BasicParser;
import app.usb.frame.DefaultFrameParser;
import app.usb.frame.EmulatedParser;

import b6.l_2;
import b6.m_2;

import device.util.CallerInfoKt;

import errors.ErrorMessages;

import printer.StatusResetter;

import printing.BleException;
import printing.ErrorNotifier;
import printing.StatusResponse;

import reader.Reader;

/**
 * Status reader over a Bluetooth connection. The behaviour is chosen by variant: 0 sends a Reader
 * request, 1 sends a DefaultFrameParser request, and any other value sends the three-byte
 * BasicParser request.
 */
public final class ChannelStage extends AbstractStatusReader {
    public final int variant;
    public final BluetoothConnection source;

    public ChannelStage(BluetoothConnection source, int i) {
        super(source);
        this.variant = i;
        this.source = source;
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final void reset(int i) {
        switch (this.variant) {
            case 0:
                insertAt(i, l_2.c0(m_2.f(new Byte[]{Command.GS.value(), (byte) 97, (byte) 0})));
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
        try {
            EmulatedParser emulatedParser;
            switch (this.variant) {
                case 0:
                    byte b = 0;
                    clear();
                    Reader reader = new Reader(19, b);
                    AppHelper.sendRequest(this.source, reader, i);
                    return reader.getResponse();
                case 1:
                    clear();
                    DefaultFrameParser defaultFrameParser = new DefaultFrameParser(1);
                    AppHelper.sendRequest(this.source, defaultFrameParser, i);
                    StatusResponse statusResponse = defaultFrameParser.flags;
                    // If the exchange left flags null, a BleException with code 5 is posted
                    // through an ErrorNotifier first and then thrown to the caller.
                    if (statusResponse != null) {
                        return statusResponse;
                    }
                    String message = ErrorMessages.defaultMessage();
                    BleException exception = new BleException(message, 5);
                    CallerInfoKt.captureCaller(defaultFrameParser).post(new ErrorNotifier(exception, 9));
                    throw exception;
                default:
                    clear();
                    emulatedParser = new BasicParser(this.status);
                    emulatedParser.command = l_2.c0(m_2.f(new Byte[]{Command.ESC.value(), Command.ACK.value(), Command.SOH.value()}));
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
                byte b = 0;
                Reader reader = new Reader(19, b);
                // This repeats the variant 0 request from parseStatus but does not call clear()
                // first.
                AppHelper.sendRequest(this.source, reader, i);
                return reader.getResponse();
            case 1:
                // The other variants have no separate peek, so a peek performs a full parseStatus.
                return parseStatus(i);
            default:
                return parseStatus(i);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
