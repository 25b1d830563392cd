/*
 * Works out which device model sits behind a USB connection before it is used. The kind value
 * picks the path: 0 treats the connection as a UsbConnection and reads its accessory, and any
 * other value treats it as a UsbPortConnection and reads its device. Each path first uses the
 * object already stored on the connection, then searches by identifier through the context. The
 * product string is then matched with matchByProduct, and the result is stored in detection and
 * emulation.
 */
package app.device

import android.content.Context
import app.bluetooth.BaseConnection
import app.bluetooth.UsbConnection
import app.bluetooth.UsbPortConnection
import app.bluetooth2.NetworkAddresses
import app.error.BleException
import app.error.messages.MessageCode
import device.util.captureCaller
import device.util.findStarAccessory
import device.util.findStarDevice
import lookup.LookupTask

/**
 * Handles USB device lookup for UsbConnection (accessory, kind 0) and UsbPortConnection (device, any other kind).
 */
internal class UsbDeviceLookupTask(
    private val kind: Int,
    private val connection: BaseConnection,
    private val context: Context
) : LookupTask<BaseConnection>(connection) {
    /**
     * If kind does not agree with the connection's real class, this cast throws.
     */
    override val deviceConnection: BaseConnection
        get() = when (kind) {
            0 -> connection as UsbConnection
            else -> connection as UsbPortConnection
        }

    override fun resolveDevice(timeout: Int) {
        when (kind) {
            0 -> {
                val usbConnection = connection as UsbConnection
                // Check if accessory is already resolved in the object
                val accessory = usbConnection.accessory ?: context.findStarAccessory(usbConnection.identifier)
                if (accessory == null) {
                    val error = BleException(MessageCode.DeviceNotFound.message(), 4)
                    captureCaller().error { "Error - " + NetworkAddresses.diskSpacePlugin.format(error) }
                    throw error
                }

                // A found accessory whose model matches no pattern is not an error; detection
                // becomes DeviceModel.Unknown.
                val result = matchByProduct(accessory.model)
                detection = result
                this.emulation = result.model.emulation
            }
            else -> {
                val usbPortConnection = connection as UsbPortConnection
                val device = usbPortConnection.device ?: context.findStarDevice(usbPortConnection.identifier)
                // A device with no product name fails like a missing one, since matching needs
                // that string.
                if (device == null || device.productName == null) {
                    val error = BleException(MessageCode.DeviceNotFound.message(), 4)
                    captureCaller().error { "Error - " + NetworkAddresses.diskSpacePlugin.format(error) }
                    throw error
                }
                val result = matchByProduct(device.productName)
                detection = result
                this.emulation = result.model.emulation
            }
        }
    }
}
