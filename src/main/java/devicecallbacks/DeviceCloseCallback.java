/*
 * When the service confirms a close, removes the device from the connection's device map. The key
 * is the handle stored in the record, and the response text is ignored.
 */
package devicecallbacks;

import com.belvomex.capture.seltevio.client.SelteVioConnection;

import devices.DeviceRecord;
import rpc.RpcResponseHandler;

/**
 * Drops a device the service has closed.
 */
public final class DeviceCloseCallback implements RpcResponseHandler {
    public final SelteVioConnection connection;
    public final DeviceRecord record;

    public DeviceCloseCallback(SelteVioConnection connection, DeviceRecord record) {
        this.connection = connection;
        this.record = record;
    }

    @Override
    public final void onResponse(String result) {
        connection.deviceMap.remove(record.handle);
    }
}
