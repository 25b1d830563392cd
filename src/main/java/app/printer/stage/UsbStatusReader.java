/*
 * Reads and resets printer status over USB. The variant picks both the request and the connection
 * type that source is cast to at each use: UsbPortConnection for 0 and 1, UsbConnection for any
 * other value. Variant 0 sends a CommandParser request, and every other variant sends the ESC,
 * ACK, SOH BasicParser request. parseStatus always calls clear() first, while peekStatus skips
 * clear() only for variant 0. Here reset gives variant 1 to StatusResetter, which differs from the
 * Bluetooth reader.
 */
package app.printer.stage;

import app.bluetooth.BaseConnection;
import app.bluetooth.UsbConnection;
import app.bluetooth.UsbPortConnection;
import app.bluetooth2.Command;
import app.diskspace.AppHelper;
import app.usb.frame.BasicParser;

import java.util.Arrays;

import printer.StatusResetter;

import printer.StatusResponse;

import app.usb.frame.CommandParser;

/**
 * Like BluetoothStatusReader, but variants 0 and 1 need a UsbPortConnection source and any other value
 * needs a UsbConnection. A source of the wrong type throws ClassCastException where it is cast.
 */
public final class UsbStatusReader extends AbstractStatusReader {
    public final int variant;
    /**
     * The connection is stored as BaseConnection and cast on each call. A source of the wrong type
     * is therefore accepted at construction and fails only when a method that casts it runs.
     */
    public final BaseConnection source;

    public UsbStatusReader(BaseConnection baseConnection, int i) {
        super(baseConnection);
        this.variant = i;
        this.source = baseConnection;
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final void reset(int i) {
        switch (this.variant) {
            case 0:
                // These are the same three bytes as the Bluetooth reader's variant 0 reset,
                // written through the base class's write with i.
                write(i, Arrays.asList(new Byte[]{Command.GS.getValue(), (byte) 97, (byte) 0}));
                return;
            case 1:
                // Variant 1 delegates reset to StatusResetter. Variants other than 0 and 1 send
                // nothing.
                new StatusResetter(this).reset(i);
                return;
            default:
                return;
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final BaseConnection getSource() {
        // The cast checks the source's type on every call, even though the declared return type is
        // only BaseConnection.
        switch (this.variant) {
            case 0:
                return (UsbPortConnection) this.source;
            case 1:
                return (UsbPortConnection) this.source;
            default:
                return (UsbConnection) this.source;
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse parseStatus(int i) {
        // Declared once and shared by the two branches that build a BasicParser.
        BasicParser basicParser;
        switch (this.variant) {
            case 0:
                clear();
                CommandParser reader = new CommandParser();
                // The cast happens after clear() but before anything is sent, so a source of the
                // wrong type throws ClassCastException without writing a request.
                AppHelper.sendRequest((UsbPortConnection) this.source, reader, i);
                return reader.getInfo();
            case 1:
                clear();
                // The emulation comes from the base class. The three-byte command is set before
                // sendRequest so that it goes out with the request.
                basicParser = new BasicParser(getEmulation());
                basicParser.command = Arrays.asList(new Byte[]{Command.ESC.getValue(), Command.ACK.getValue(), Command.SOH.getValue()});
                AppHelper.sendRequest((UsbPortConnection) this.source, basicParser, i);
                return basicParser.getInfo();
            // Same request as variant 1. Only the connection type it is cast to differs.
            default:
                clear();
                basicParser = new BasicParser(getEmulation());
                basicParser.command = Arrays.asList(new Byte[]{Command.ESC.getValue(), Command.ACK.getValue(), Command.SOH.getValue()});
                AppHelper.sendRequest((UsbConnection) this.source, basicParser, i);
                return basicParser.getInfo();
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse peekStatus(int i) {
        switch (this.variant) {
            case 0:
                // Peek for variant 0 repeats the CommandParser request without clear(). The other
                // variants do a full parseStatus.
                CommandParser reader = new CommandParser();
                AppHelper.sendRequest((UsbPortConnection) this.source, reader, i);
                return reader.getInfo();
            case 1:
                return parseStatus(i);
            default:
                return parseStatus(i);
        }
    }
}
