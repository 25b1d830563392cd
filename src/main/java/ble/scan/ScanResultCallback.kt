/*
 * Turns BLE scan results into DeviceHandle objects and hands the first one matching a pending
 * search to the DeviceSearcher's dispatchHolder. Only records with a 0xFF byte followed by 0xB0
 * 0x01 are parsed, and FrameParser decides whether a handle is built. The dispatchHolder carries,
 * in the order searchDevice builds it, a found flag, a target address, a TimerHolder and a slot
 * for the handle. A failed scan just sets scanFailed on the searcher.
 */
package ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import app.usb.frame.ParseStatus
import device.util.captureCaller
import app.error.BleException
import app.error.messages.MessageCode
import app.util.TimerHolder
import handle.DeviceHandle
import kotlin.jvm.internal.Ref
import model.Segment
import parser.FrameParser
import searcher.DeviceSearcher
import printer.PrintErrorMessage
import java.util.Locale
import java.util.regex.Pattern

class ScanResultCallback(private val scanState: DeviceSearcher) : ScanCallback() {
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        this.scanState.scanFailed = true
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)

        if (result.rssi == 127) return

        // The record must contain a 0xFF marker followed by the header bytes 0xB0 0x01
        val bytes = result.scanRecord?.bytes
        val markerIndex = bytes?.indexOf((-1).toByte())
        // indexOf finds only the first 0xFF, and two more bytes must follow it, so a marker at
        // index 5 needs a record of at least 8 bytes.
        if (markerIndex == null || markerIndex == -1 || bytes == null || bytes.size < (markerIndex + 3)) return
        val header = bytes.toList().subList(markerIndex + 1, markerIndex + 3)
        if (header[0] != (-80).toByte() || header[1] != 1.toByte()) return

        val recordBytes = result.scanRecord?.bytes
        val prefixIndex = recordBytes?.indexOf((-1).toByte())
        var handle: DeviceHandle? = null
        if (prefixIndex != null && prefixIndex != -1 && recordBytes != null) {
            // These are the same two header bytes checked above; they go in front of the first
            // manufacturer-specific data entry so the parser sees header and payload together.
            val prefixBytes = recordBytes.toList().subList(prefixIndex + 1, prefixIndex + 3)
            val mfrDataBytes = result.scanRecord?.manufacturerSpecificData?.valueAt(0)?.toList()
            val combinedData = ArrayList<Byte>()
            combinedData.addAll(prefixBytes)
            if (mfrDataBytes != null) {
                combinedData.addAll(mfrDataBytes)
            }
            val parser = FrameParser()
            // The name starts as an empty string so the String cast when building the handle has a
            // value even if parsing sets none.
            parser.name = ""
            if (parser.parse(combinedData.size, combinedData).state == ParseStatus.Success) {
                val systemService = this.scanState.context.getSystemService(Context.BLUETOOTH_SERVICE)
                val btAdapter = (systemService as BluetoothManager).adapter
                var bluetoothDevice: BluetoothDevice? = null
                if (btAdapter != null) {
                    bluetoothDevice = try {
                        // A colon goes before every second character, so "aa-bb-cc-dd-ee-ff"
                        // becomes "AABBCCDDEEFF" and then "AA:BB:CC:DD:EE:FF"; an address that
                        // getRemoteDevice rejects is caught and gives null.
                        val macAddr = normalizeMacAddress(result.device.address)
                        val output = StringBuilder()
                        for (i in macAddr.indices) {
                            if (i % 2 == 0 && i != 0) {
                                output.append(":")
                            }
                            output.append(macAddr[i])
                        }
                        btAdapter.getRemoteDevice(output.toString())
                    } catch (e: Exception) {
                        null
                    }
                }
                // Reached when the adapter is missing or the address was rejected; the error is
                // reported and then thrown out of the callback.
                if (bluetoothDevice == null) {
                    val error = BleException(MessageCode.DeviceNotFound.message(), 4)
                    captureCaller(this.scanState).report(PrintErrorMessage(error, 6))
                    throw error
                }
                handle = DeviceHandle(
                    bluetoothDevice = bluetoothDevice,
                    signalStrength = result.rssi,
                    deviceName = parser.name as String,
                    address = normalizeMacAddress(result.device.address),
                    isConnectable = parser.connectable,
                    isConnected = parser.connected,
                    segment = parser.segment as Segment
                )
            }
        }

        if (handle != null) {
            val dispatchHolder = this.scanState.dispatchHolder
            if (dispatchHolder != null) {
                val targetAddress = dispatchHolder.second as String
                val foundFlag = dispatchHolder.first as Ref.BooleanRef
                // The comparison is exact and case-sensitive, and the reserved target string
                // accepts the first device found. Once the flag is true, later results are
                // ignored.
                if (!foundFlag.element && (targetAddress == "FirstFoundDevice__DefinedByStar" || handle.address.compareTo(targetAddress) == 0)) {
                    (dispatchHolder.third as TimerHolder).stopped = true
                    @Suppress("UNCHECKED_CAST")
                    (dispatchHolder.fourth as Ref.ObjectRef<DeviceHandle?>).element = handle
                    foundFlag.element = true
                }
            }
        }
    }

    // Strips separators and upper-cases a valid MAC address; other values are returned unchanged
    private fun normalizeMacAddress(address: String?): String {
        if (address == null) return ""
        // Six hex pairs, each of the first five optionally followed by ':' or '-', so mixed
        // separators such as "aa:bb-ccddeeff" also pass.
        val pattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$")
        if (!pattern.matcher(address).matches()) return address
        return address.replace(":", "").replace("-", "").uppercase(Locale.ROOT)
    }
}
