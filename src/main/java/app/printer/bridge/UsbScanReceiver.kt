/*
 * Turns broadcasts into activity events, with the mode fixed at construction choosing between
 * DataWedge scan intents and USB attach, detach and permission broadcasts. Scan payloads come from
 * a string extra, falling back to a byte-array extra, and are sent through sendEvent. USB handling
 * shares the activity's pending-permission keys, session-running flag and active-reader map. It
 * binds devices only while a session runs and releases a device's readers on detach.
 */
package app.printer.bridge

import com.zenvezo.pos_v2.MainActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager

import java.nio.charset.StandardCharsets

/**
 * A single [BroadcastReceiver] that dispatches to one of two handlers based on [mode]:
 *  - `0` — DataWedge scan intents.
 *  - any other value — standard USB attach/detach/permission events for native HID scanners.
 */
internal class UsbScanReceiver(
  private val activity: MainActivity,
  private val mode: Int
) : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    when (mode) {
      0 -> {
        if (intent == null) return
        val action = intent.action ?: return
        // Blank or whitespace-only strings count as absent, so the byte-array extra is tried next.
        val stringPayload = intent.getStringExtra(activity.dataWedgeDataStringExtra)
          ?.trim()
          ?.takeIf { it.isNotEmpty() }
        val payload = stringPayload ?: run {
          val decodedBytes = intent.getByteArrayExtra(activity.dataWedgeDecodeDataExtra)
          if (decodedBytes == null || decodedBytes.isEmpty()) {
            null
          } else {
            // The activity's decoder is tried first; if its trimmed output is empty, the raw bytes
            // are decoded as UTF-8 instead, and an all-blank result yields no event.
            MainActivity.decodeScanBytes(decodedBytes.size, decodedBytes)
              .trim()
              .takeIf { it.isNotEmpty() }
              ?: String(decodedBytes, StandardCharsets.UTF_8).trim().takeIf { it.isNotEmpty() }
          }
        }
        // A scan with no usable payload is dropped silently, and symbology and transport may be
        // null in the event.
        if (payload != null) {
          activity.sendEvent(
            mapOf(
              "type" to "scan",
              "source" to "android_datawedge_hid_pos",
              "payload" to payload,
              "deviceId" to "datawedge",
              "readerKey" to "datawedge:$action",
              "symbology" to intent.getStringExtra(activity.dataWedgeLabelTypeExtra),
              "transport" to intent.getStringExtra(activity.dataWedgeSourceExtra)
            )
          )
        }
      }
      else -> {
        val pendingDevices = activity.permissionRequestedKeys
        val running = activity.sessionRunning
        if (intent == null) return
        val action = intent.action ?: return
        when (action) {
          UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
            val device =
              MainActivity.usbDeviceFromIntent(intent)
            if (device != null && running.get()) {
              activity.bindScannerDevice(device = device, reason = "usb_attached")
            }
          }
          UsbManager.ACTION_USB_DEVICE_DETACHED -> {
            val device =
              MainActivity.usbDeviceFromIntent(intent)
            if (device != null) {
              val key = MainActivity.deviceKey(device)
              pendingDevices.remove(key)
              // Reader keys begin with the device key and a pipe, so for key "K" every reader
              // "K|..." matches, while the trailing pipe keeps "K1|..." from matching.
              val prefix = "$key|"
              val activeReaders = activity.activeReaders
              val matching = activeReaders.values.filter { it.readerKey.startsWith(prefix) }
              for (reader in matching.toList()) {
                activity.releaseReader(reader, "usb_detached", false)
              }
              // The count reports the readers left after the releases, or the unchanged count if
              // nothing matched.
              activity.sendEvent(
                mapOf(
                  "type" to "status",
                  "source" to "scanner_bridge",
                  "status" to "device_detached",
                  "deviceId" to key,
                  "activeReaders" to activeReaders.size
                )
              )
            }
          }
          activity.scannerUsbPermissionAction -> {
            val device =
              MainActivity.usbDeviceFromIntent(intent)
            if (device != null) {
              val granted =
                intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
              val key = MainActivity.deviceKey(device)
              // Any answer, granted or denied, ends the wait, so the key leaves the pending set.
              pendingDevices.remove(key)
              activity.sendEvent(
                mapOf(
                  "type" to "status",
                  "source" to "scanner_bridge",
                  "status" to if (granted) "permission_granted" else "permission_denied",
                  "deviceId" to key
                )
              )
              if (granted && running.get()) {
                activity.bindScannerDevice(
                  device = device,
                  reason = "permission_granted"
                )
              }
            }
          }
        }
      }
    }
  }
}
