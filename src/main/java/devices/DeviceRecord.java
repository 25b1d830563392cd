/*
 * Each request reads the connection's RPC client at call time, acts on the engine with this
 * record's handle, and answers with a get or set property response tagged with that handle.
 * Property ids other than trigger and symbology are refused.
 */
package devices;

import com.belvomex.capture.seltevio.client.SelteVioConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.capture.engine.BaseCaptureEngine;
import protocol.DeviceProperty;
import rpc.CaptureEventSink;

/**
 * A device the service has opened: its handle, identifier and engine. It answers the device's
 * property requests: the trigger opens the view finder (value 2: continuous), the symbology
 * property reads and writes the engine's setting for one data source.
 */
public final class DeviceRecord {
    public static final int PROPERTY_TRIGGER = 0x40000101;
    public static final int PROPERTY_SYMBOLOGY = 0x40000102;

    public static final class Info {
        public final String identifier;

        public Info(String identifier) {
            this.identifier = identifier;
        }
    }

    public final SelteVioConnection connection;
    public final BaseCaptureEngine engine;
    public final int handle;
    public final Info info;

    public DeviceRecord(SelteVioConnection connection, BaseCaptureEngine engine, int handle, String identifier) {
        this.connection = connection;
        this.engine = engine;
        this.handle = handle;
        this.info = new Info(identifier);
    }

    public final void onGetProperty(DeviceProperty property) {
        CaptureEventSink client = connection.rpcClient;
        if (property.id == PROPERTY_SYMBOLOGY && property.dataSource instanceof JSONObject) {
            // optInt gives 0 when the id is missing or not numeric, so such a request reads data
            // source 0.
            int dataSourceId = ((JSONObject) property.dataSource).optInt("id");
            try {
                JSONObject dataSource = new JSONObject().put("id", dataSourceId).put("status", engine.getPropertyValue(dataSourceId, handle));
                client.sendResponse("troygetpropertyresponse", handle, new DeviceProperty(property.id, 6, null, null, null, null, null, dataSource, null), null);
            } catch (JSONException e) {
                CaptureEventSink.logJsonError(e);
            }
            // Both the success path and the JSON-error path return here, so a symbology request
            // never also gets the error reply below.
            return;
        }
        // Any other id, or a symbology request whose data source is not JSON, gets back the
        // original property with the not-supported error.
        client.sendResponse("troygetpropertyresponse", handle, property, new CaptureError(-15, 0, "Property not supported"));
    }

    public final void onSetProperty(DeviceProperty property) {
        CaptureEventSink client = connection.rpcClient;
        DeviceProperty done = new DeviceProperty(property.id, 0, null, null, null, null, null, null, null);
        if (property.id == PROPERTY_TRIGGER && property.value != null) {
            // byteValue keeps only the low 8 bits, so 2 and 258 both select continuous mode while
            // 1 does not.
            engine.openViewFinder(handle, property.value.byteValue() == 2);
            client.sendResponse("troysetpropertyresponse", handle, done, null);
            return;
        }
        if (property.id == PROPERTY_SYMBOLOGY && property.dataSource instanceof JSONObject) {
            JSONObject dataSource = (JSONObject) property.dataSource;
            // A missing id or status reads as 0; when the engine rejects the value, control falls
            // through to the not-supported reply.
            if (engine.setPropertyValue(dataSource.optInt("id"), dataSource.optInt("status"), handle)) {
                client.sendResponse("troysetpropertyresponse", handle, done, null);
                return;
            }
        }
        // Reached for unknown ids, a trigger with no value, a non-JSON data source, or a rejected
        // symbology setting.
        engine.sendPropertyNotSupported(handle, property);
    }
}
