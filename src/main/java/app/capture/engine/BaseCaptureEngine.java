/*
 * Stores per-device symbology settings and turns scanner results into capture events for a device
 * handle. setPropertyValue and getPropertyValue work on the capture extension's map for the device
 * identifier, keyed by the symbology id as a decimal string, and the setter writes the whole map
 * back as JSON under that identifier. Both first ask the subclass's idToSymbology whether the id
 * is known, and sendScanData asks the subclass's getDataSourceId for the id to report. Scan,
 * cancel and error events go out through the connection's rpc client, and openViewFinder starts
 * the permission activity for the subclass's device model.
 */
package app.capture.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvomex.capture.seltevio.client.CaptureExtension;
import com.belvomex.capture.seltevio.client.SelteVioConnection;
import com.belvomex.capture.seltevio.view.SelteVioPermissionActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.logging.Logger;

import org.json.JSONObject;

import device.PropertyDevice;
import devices.CaptureError;
import event.CaptureEvent;
import protocol.DeviceProperty;
import rpc.CaptureEventSink;
import scan.DecodeInfo;
import scan.ScanData;
import prefs.PreferenceAccessor;
import symbology.ScannerModel;

/**
 * Base for SelteVio engines: keeps per-device symbology settings as string-keyed maps from
 * the extension and reports scans and errors through the connection's client. Subclasses supply the format/id mapping.
 */
public abstract class BaseCaptureEngine implements PropertyDevice {
    public static final Logger LOG;
    public static final int INVALID_HANDLE = -1;
    public static final int INVALID_VALUE = -1;

    public static final long DELAY_MS = 100L;
    public static final int MAX_ITEMS = 16;
    public static final int RETRY_COUNT = 8;
    /**
     * Held weakly, and read again each time openViewFinder starts an activity.
     */
    public final WeakReference contextRef;
    public final SelteVioConnection client;

    static {
        // Named after the interface, so output goes under PropertyDevice's logger name rather than
        // this class's.
        LOG = Logger.getLogger(PropertyDevice.class.getName());
    }

    public BaseCaptureEngine(WeakReference weakReference, SelteVioConnection selteVioConnection) {
        this.contextRef = weakReference;
        this.client = selteVioConnection;
    }

    @Override
    public boolean setPropertyValue(int i, int i2, int i3) {
        // An id the subclass cannot map to a symbology is refused before any map is loaded or
        // written.
        if (idToSymbology(i) == null) {
            return false;
        }
        CaptureExtension extension = this.client.captureExtension;
        String key = extension.getDeviceIdentifier(i3);
        HashMap symbologyMap = extension.loadHashMap(key);
        // The key is the id as text, so id 15 is stored under "15", replacing any earlier value
        // for that id.
        symbologyMap.put(String.valueOf(i), i2);
        // Persist the updated symbology map for this device
        SharedPreferences preferences = new PreferenceAccessor((Context) extension.contextRef.get()).preferences;
        // With no preferences nothing is written to storage, yet the method still returns true.
        if (preferences != null) {
            String json = new JSONObject(symbologyMap).toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, json);
            // commit writes synchronously, and its boolean result is not checked.
            editor.commit();
        }
        return true;
    }

    public final int getPropertyValue(int i, int i2) {
        if (idToSymbology(i) == null) {
            // Returns 2 for an id the subclass cannot map, and 1 below for a known id with nothing
            // stored; C820Engine reads a missing key and a stored 1 the same way.
            return 2;
        }
        CaptureExtension extension = client.captureExtension;
        HashMap symbologyMap = extension.loadHashMap(extension.getDeviceIdentifier(i2));
        if (symbologyMap.containsKey(String.valueOf(i))) {
            return (Integer) symbologyMap.get(String.valueOf(i));
        }
        return 1;
    }

    public abstract ScannerModel getDeviceModel();

    public final void sendScanCanceled(int i) {
        LOG.fine("CaptureEngine: onDataScanCanceled");
        Log.d("c", "SelteVio: sendData : handle = " + i);
        // A cancel carries no decode info and no data, only the fixed -91 in its last field.
        ScanData scanData = new ScanData(null, null, -91L);
        CaptureEvent captureEvent = new CaptureEvent(scanData);
        Log.d("c", "SelteVio: sendData : troyEvent = " + captureEvent.getKind());
        this.client.rpcClient.dispatch(i, captureEvent);
    }

    public final void sendScanData(int i, byte[] bArr, Object symbology) {
        LOG.fine("CaptureEngine: onDataScanned");
        // The subclass turns the symbology object into a capture id; C820Engine returns the
        // not-specified id for a format it does not map.
        int dataSourceId = getDataSourceId(symbology);
        Log.d("c", "SelteVio: sendData : handle = " + i);
        ScanData scanData = new ScanData(new DecodeInfo(dataSourceId, null),
                bArr, 0L);
        CaptureEvent captureEvent = new CaptureEvent(scanData);
        Log.d("c", "SelteVio: sendData : Event = " + captureEvent.getKind());
        this.client.rpcClient.dispatch(i, captureEvent);
    }

    public final void sendPropertyNotSupported(int i, DeviceProperty deviceProperty) {
        // Replies to a set-property request on handle i with the fixed error code -15 under the
        // set-property response event name.
        CaptureError captureError = new CaptureError(-15, 0, "Property not supported");
        CaptureEventSink eventSink = this.client.rpcClient;
        Log.d("a", "SelteVio: setDeviceProperty return not_supported_error");
        eventSink.sendResponse("troysetpropertyresponse", i, deviceProperty, captureError);
    }

    public final void openViewFinder(int deviceHandle, boolean decodeContinuousMode) {
        LOG.fine("SelteVio: triggerViewFinder");
        Context context = (Context) contextRef.get();
        Intent intent = new Intent(context, SelteVioPermissionActivity.class);
        // The extras tell the started activity which model to show, which handle to report to and
        // whether to decode continuously.
        intent.putExtra("TARGET_ACTIVITY", getDeviceModel().toString());
        intent.putExtra("EXTRA_DEVICE_HANDLE", deviceHandle);
        intent.putExtra("EXTRA_DECODE_CONTINUOUS_MODE", decodeContinuousMode);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context; SINGLE_TOP avoids a second copy when one is
        // already on top.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }
}
