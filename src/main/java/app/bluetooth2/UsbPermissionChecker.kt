/*
 * Checks go through the system USB manager, which is looked up again on every call; when no
 * manager is available, every check answers false.
 */
package app.bluetooth2

import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

/** Whether the app holds the user's permission for a USB accessory or device. */
class UsbPermissionChecker(private val context: Context) {
    /**
     * getSystemService gives null on devices without a USB service, and the ?. and == true below
     * turn that null into false.
     */
    private val manager: UsbManager?
        get() = context.getSystemService(Context.USB_SERVICE) as UsbManager?

    fun hasPermission(accessory: UsbAccessory): Boolean = manager?.hasPermission(accessory) == true

    fun hasPermission(device: UsbDevice): Boolean = manager?.hasPermission(device) == true
}
