/*
 * Wraps one scan result and serializes it as {"id": 5, "value": {...}} with the decoded result,
 * the optional data source and the raw bytes.
 */
package event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scan.ScanData;

/**
 * A decoded-data event for the capture service.
 */
public final class CaptureEvent {
    public static final int DECODED_DATA = 5;
    public final ScanData scanData;

    public CaptureEvent(ScanData scanData) {
        this.scanData = scanData;
    }

    public final int getKind() {
        return DECODED_DATA;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject value = new JSONObject();
        value.put("result", scanData.result);
        if (scanData.decodeInfo != null) {
            value.put("dataSourceId", scanData.decodeInfo.dataSourceId);
            // putOpt leaves the name out when it is null, while the id is always written whenever
            // decode info exists.
            value.putOpt("dataSourceName", scanData.decodeInfo.dataSourceName);
        }
        if (scanData.data != null) {
            JSONArray data = new JSONArray();
            for (byte b : scanData.data) {
                // Bytes are written unsigned, so (byte) -1 becomes 255 and every element lies in
                // 0..255.
                data.put(b & 0xff);
            }
            value.put("data", data);
        }
        return new JSONObject().put("id", getKind()).put("value", value);
    }
}
