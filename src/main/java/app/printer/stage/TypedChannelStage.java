package app.printer.stage;

import app.bluetooth.BaseConnection;
import app.bluetooth.UsbConnection;
import app.bluetooth.UsbPortConnection;
import app.bluetooth2.Command;
import app.diskspace.AppHelper;
import app.usb.frame.BasicParser;

import b6.l_2;
import b6.m_2;

import printer.StatusResetter;

import printing.StatusResponse;

import reader.Reader;

/**
 * Like ChannelStage, but variants 0 and 1 need a UsbPortConnection source and any other value
 * needs a UsbConnection. A source of the wrong type throws ClassCastException where it is cast.
 */
public final class TypedChannelStage extends AbstractStatusReader {
    public final int variant;
    public final BaseConnection source;

    public TypedChannelStage(BaseConnection baseConnection, int i) {
        super(baseConnection);
        this.variant = i;
        this.source = baseConnection;
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final void reset(int i) {
        switch (this.variant) {
            case 0:
                insertAt(i, l_2.c0(m_2.f(new Byte[]{Command.GS.value(), (byte) 97, (byte) 0})));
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
        BasicParser basicParser;
        switch (this.variant) {
            case 0:
                clear();
                Reader reader = new Reader(19, (byte) 0);
                AppHelper.sendRequest((UsbPortConnection) this.source, reader, i);
                return reader.getResponse();
            case 1:
                clear();
                basicParser = new BasicParser(this.status);
                basicParser.command = l_2.c0(m_2.f(new Byte[]{Command.ESC.value(), Command.ACK.value(), Command.SOH.value()}));
                AppHelper.sendRequest((UsbPortConnection) this.source, basicParser, i);
                return basicParser.getInfo();
            // Same request as variant 1. Only the connection type it is cast to differs.
            default:
                clear();
                basicParser = new BasicParser(this.status);
                basicParser.command = l_2.c0(m_2.f(new Byte[]{Command.ESC.value(), Command.ACK.value(), Command.SOH.value()}));
                AppHelper.sendRequest((UsbConnection) this.source, basicParser, i);
                return basicParser.getInfo();
        }
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse peekStatus(int i) {
        switch (this.variant) {
            case 0:
                byte b = 0;
                // Peek for variant 0 repeats the Reader request without clear(). The other
                // variants do a full parseStatus.
                Reader reader = new Reader(19, b);
                AppHelper.sendRequest((UsbPortConnection) this.source, reader, i);
                return reader.getResponse();
            case 1:
                return parseStatus(i);
            default:
                return parseStatus(i);
        }
    }
}
