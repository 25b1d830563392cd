/*
 * Serves printer status for a LAN connection. parseStatus gets a StatusResponse from a
 * DefaultFrameParser filled by the shared transmit helper, retrying on RetryException until the
 * time budget runs out. peekStatus calls parseStatus and then tries to attach a decoded payload
 * from bytes read off the connection. flush runs the base flush and also empties buffer, so
 * calling it between peeks discards partial frames.
 */
package app.printer.stage;

import app.bluetooth.BaseConnection;
import app.bluetooth.LanConnection;
import app.bluetooth2.Command;
import app.bluetooth2.NetworkAddresses;
import app.error.BleException;
import app.error.RetryException;
import app.error.messages.MessageCode;
import app.usb.frame.DefaultFrameParser;
import app.usb.frame.ParseResult;
import app.usb.frame.ParseStatus;

import buffer.DataQueue;

import decoding.FrameDecoder;

import device.util.CallerInfoKt;

import printer.PrintErrorMessage;
import printer.StatusResponse;

import timing.ElapsedTimer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Status reader for a LAN connection. Status is read over a short-lived second connection. Bytes
 * from readItems collect in buffer until peekStatus decodes a frame from them.
 */
public final class RetryingTransport extends AbstractStatusReader {
    public final LanConnection connection;
    /**
     * Carries undecoded bytes from one peekStatus call to the next; only flush and a successful
     * decode remove them.
     */
    public final DataQueue<Byte> buffer;

    public RetryingTransport(LanConnection lanConnection) {
        super(lanConnection);
        this.connection = lanConnection;
        this.buffer = new DataQueue<>();
    }

    /**
     * Emptying buffer here drops any partial frame bytes, so the next peekStatus decodes fresh
     * data only.
     */
    @Override // app.printer.stage.AbstractStatusReader
    public final void flush() {
        super.flush();
        this.buffer.clearQueue();
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final BaseConnection getSource() {
        return this.connection;
    }

    @Override // app.printer.stage.AbstractStatusReader
    public final void reset(int i) {
        // i is passed through to write as its timeout.
        write(i, Arrays.asList(new Byte[]{Command.GS.getValue(), (byte) 97, (byte) 0}));
    }

    /**
     * i is the whole time budget, and each step gets i minus the time elapsed so far. Example:
     * with i = 3000 and elapsed() at 1200 after one failed attempt, the next open gets 1800 and
     * transmit gets whatever remains after the open.
     */
    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse parseStatus(int i) {
        try {
            LanConnection lanConnection = this.connection;
            ElapsedTimer elapsedTimer = new ElapsedTimer();
            elapsedTimer.start();
            DefaultFrameParser defaultFrameParser = new DefaultFrameParser(0);
            defaultFrameParser.header = Collections.singletonList((byte) 51);
            while (true) {
                // The status is read over a separate connection on port 9101, retried until the timeout runs out.
                try {
                    if (false) {
                        throw (RetryException) null;
                    }
                    LanConnection statusConnection = new LanConnection(lanConnection.getIdentifier(), 9101);
                    statusConnection.setDevice(lanConnection.getDevice());
                    statusConnection.open(i - ((int) elapsedTimer.elapsed()));
                    try {
                        NetworkAddresses.Companion.getAppHelper().transmit(statusConnection, defaultFrameParser, i - ((int) elapsedTimer.elapsed()), true);
                    } finally {
                        // The connection is closed in finally, so a failed transmit never leaves
                        // the status connection open, and each retry opens a new one.
                        statusConnection.close();
                    }
                } catch (RetryException e) {
                    // A retry happens only while the budget is not negative. With i = 1000 and
                    // 1050 elapsed, the result is -50 and the exception is rethrown; otherwise the
                    // loop waits 100 ms and tries again. Other exceptions are not retried.
                    if (i - ((int) elapsedTimer.elapsed()) < 0) {
                        throw e;
                    }
                    Thread.sleep(100L);
                    continue;
                }
                List<Byte> nullByte = Collections.singletonList(Command.NULL.getValue());
                // After a successful transmit, a single NULL byte is written on the main
                // connection with the remaining budget, before the parsed status is checked.
                lanConnection.write(i - ((int) elapsedTimer.elapsed()), nullByte);
                StatusResponse statusResponse = defaultFrameParser.status;
                // A null status means transmit returned without the parser producing one. An error
                // is then posted through the caller captured from the parser and thrown as a
                // BleException.
                if (statusResponse != null) {
                    return statusResponse;
                }
                String message = MessageCode.defaultMessage();
                BleException exception = new BleException(message, 5);
                CallerInfoKt.captureCaller(defaultFrameParser).post(new PrintErrorMessage(exception, 2));
                throw exception;
            }
        } catch (Throwable thrown) {
            // InterruptedException from the sleep, and other checked exceptions, pass out
            // unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * parseStatus runs first, so when it throws, buffer is left as it was.
     */
    @Override // app.printer.stage.AbstractStatusReader
    public final StatusResponse peekStatus(int i) {
        StatusResponse response = parseStatus(i);
        FrameDecoder decoder = new FrameDecoder(22);
        // The bytes from readItems(1024) are appended. Only a successful decode removes the
        // consumed range, so an incomplete frame stays queued for the next call.
        this.buffer.appendValues(readItems(1024));
        List<Byte> pending = this.buffer.peekAll();
        // Decoding sees the whole queue, including leftovers from earlier calls. For any state
        // other than Success, the response is returned without a payload.
        ParseResult result = decoder.decode(this.buffer.getSize(), pending);
        if (result.getState() == ParseStatus.Success) {
            response.details.payload = decoder.getPayload();
            this.buffer.removeRange(result.getRange());
        }
        return response;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
