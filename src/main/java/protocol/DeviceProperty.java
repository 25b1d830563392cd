/*
 * Converts a device property to and from a JSON object. fromJson reads each optional slot, and
 * toJson writes back every slot that is non-null and omits the rest.
 */
package protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device property as the capture service sends and reads it. The type says which value it
 * carries: 0 none, 1 string, 2 byte, 3 array, 4 ulong, 5 version, 6 data source, 7 object.
 */
public final class DeviceProperty {
    public final int id;
    public final int type;
    public final Object string;
    public final Byte value;
    public final Object array;
    public final Object ulong;
    public final Object version;
    public final Object dataSource;
    public final Object object;

    public DeviceProperty(int id, int type, Object string, Byte value, Object array, Object ulong, Object version, Object dataSource, Object object) {
        this.id = id;
        this.type = type;
        this.string = string;
        this.value = value;
        this.array = array;
        this.ulong = ulong;
        this.version = version;
        this.dataSource = dataSource;
        this.object = object;
    }

    public static DeviceProperty fromJson(JSONObject json) throws JSONException {
        // The byte slot is read as an int and narrowed, so values outside -128..127 wrap, e.g. 200
        // becomes -56; a missing key leaves it null.
        Byte value = json.has("byte") ? Byte.valueOf((byte) json.getInt("byte")) : null;
        // Only id is required, since getInt throws JSONException without it. type defaults to 0,
        // and the other slots keep whatever JSON value they hold, or null if absent.
        return new DeviceProperty(json.getInt("id"), json.optInt("type", 0), json.opt("string"), value, json.opt("array"),
                json.has("ulong") ? Long.valueOf(json.getLong("ulong")) : null, json.opt("version"), json.opt("dataSource"), json.opt("object"));
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("type", type);
        json.putOpt("string", string);
        json.putOpt("byte", value);
        // A byte[] array is written as unsigned ints, e.g. byte -1 becomes 255; any other array
        // value is written as it is.
        json.putOpt("array", array instanceof byte[] ? toArray((byte[]) array) : array);
        json.putOpt("ulong", ulong);
        json.putOpt("version", version);
        json.putOpt("dataSource", dataSource);
        json.putOpt("object", object);
        return json;
    }

    private static JSONArray toArray(byte[] bytes) {
        JSONArray array = new JSONArray();
        for (byte b : bytes) {
            array.put(b & 0xff);
        }
        return array;
    }
}
