/*
 * Holds state that the Robolectric shadows below read. Usb maps device names to played devices
 * with their queued input and HID report descriptor. Bluetooth marks upper-cased addresses that
 * accept a socket, and onReceived gets every byte written to either kind of device. Tests build a
 * UsbDevice, attach or detach it, which updates ShadowUsbManager and broadcasts, and bond
 * Bluetooth devices; reset restores the defaults. The shadows look a device up on every call, so
 * detaching one makes transfers on its open connections return -1.
 */
package com.zenvezo.pos_v2

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The host's part for the tests and the start: USB and Bluetooth devices that MainActivity finds, opens
 * and talks to. Robolectric's own shadows list the devices; the shadows below carry their data.
 */
object HostPlay {
    /** A played USB device: what it received, what it will send, and its HID report descriptor. */
    class UsbPlay(val device: UsbDevice, val reportDescriptor: ByteArray) {
        /**
         * Holds chunks the device will send; each IN bulk transfer takes one, waiting up to its
         * timeout.
         */
        val incoming = LinkedBlockingQueue<ByteArray>()
    }

    /** Interface of a played USB device: class, subclass, protocol and endpoints (address, attributes). */
    data class Interface(val cls: Int, val subclass: Int, val protocol: Int, val endpoints: List<Pair<Int, Int>>)

    /**
     * Keyed by UsbDevice.deviceName, the same key PlayedUsbDeviceConnection uses to find a play.
     */
    val usb = ConcurrentHashMap<String, UsbPlay>()
    /**
     * Keys are upper-cased addresses; only a true entry lets PlayedBluetoothSocket connect.
     */
    val bluetooth = ConcurrentHashMap<String, Boolean>()

    /** Called with a device name (or Bluetooth address) and the bytes it received. */
    @Volatile
    var onReceived: (String, ByteArray) -> Unit = { _, _ -> }

    /** The user's answer to a USB permission request. */
    @Volatile
    var usbPermissionAnswer = true

    val usbManager: UsbManager
        get() = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)

    fun usbDevice(name: String, vendorId: Int, productId: Int, interfaces: List<Interface>, product: String = "Device $name"): UsbDevice {
        val configuration = UsbConfiguration(1, "config", 0x80, 50)
        // Each interface takes its list index as id, and each endpoint's address and attributes
        // come from the Interface entry.
        configuration.setInterfaces(interfaces.mapIndexed { index, info ->
            UsbInterface(index, 0, "if$index", info.cls, info.subclass, info.protocol).apply {
                setEndpoints(info.endpoints.map { (address, attributes) -> UsbEndpoint(address, attributes, 64, 1) }.toTypedArray())
            }
        }.toTypedArray())
        return UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "Maker", product, "1.0",
            arrayOf(configuration), "SN-$name", false, false, false, false, false).build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String?) = "SN-$name"
            })
    }

    /** Plugs [device] in (with or without permission) and sends the attach broadcast. */
    fun attach(device: UsbDevice, permitted: Boolean, reportDescriptor: ByteArray = ByteArray(0)) {
        // The play and the shadow's device list are set before the broadcast, so the receiver run
        // by idle() can already find and open the device.
        usb[device.deviceName] = UsbPlay(device, reportDescriptor)
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted)
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun detach(name: String) {
        // Unknown names are ignored; removing the play first makes later transfers on open
        // connections fail.
        val play = usb.remove(name) ?: return
        shadowOf(usbManager).removeUsbDevice(play.device)
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, play.device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Pairs a Bluetooth device that accepts serial-port connections. */
    fun bond(address: String, name: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }
        // The new device is added to the existing bonded set, so repeated bonds accumulate.
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
        bluetooth[address.uppercase()] = true
    }

    /** Runs the main looper until [done] or five seconds. */
    fun await(done: () -> Boolean): Boolean {
        // The deadline is checked before each pass, so done() is polled about every 10 ms after
        // idling; false means five seconds passed without it.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    fun reset() {
        usb.clear()
        bluetooth.clear()
        onReceived = { _, _ -> }
        usbPermissionAnswer = true
    }
}

/** Answers USB permission requests the way the system does: the device and the answer as extras. */
@Implements(UsbManager::class)
class PlayedUsbManager : ShadowUsbManager() {
    @Implementation
    protected fun requestPermission(device: UsbDevice, pendingIntent: PendingIntent) {
        val granted = HostPlay.usbPermissionAnswer
        // Permission is granted before the intent is sent, so the receiver already sees it. A
        // denial still sends the intent, with the granted extra false.
        if (granted) grantPermission(device)
        pendingIntent.send(RuntimeEnvironment.getApplication(), 0, Intent()
            .putExtra(UsbManager.EXTRA_DEVICE, device)
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted))
    }
}

/** A connection to a played USB device: OUT transfers reach it, IN transfers take what it sends. */
@Implements(UsbDeviceConnection::class)
class PlayedUsbDeviceConnection {
    @RealObject
    private lateinit var real: UsbDeviceConnection

    /**
     * Looked up on every access by the real connection's device name, so it becomes null once the
     * device is detached.
     */
    private val play: HostPlay.UsbPlay?
        get() = HostPlay.usb[ReflectionHelpers.getField<UsbDevice>(real, "mDevice").deviceName]

    /** The kernel's HID driver holds each HID interface, so only a forced claim takes one. */
    @Implementation
    protected fun claimInterface(usbInterface: UsbInterface, force: Boolean) =
        play != null && (force || usbInterface.interfaceClass != UsbConstants.USB_CLASS_HID)

    @Implementation
    protected fun releaseInterface(usbInterface: UsbInterface) = true

    @Implementation
    protected fun controlTransfer(type: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int): Int {
        // Without a play every control transfer fails with -1.
        val descriptor = play?.reportDescriptor ?: return -1
        // GET_DESCRIPTOR (HID report) answers the report descriptor; other requests are accepted.
        if (type != 0x81 || request != 6 || value != 0x2200 || buffer == null) return length
        // At most length bytes are copied: a 100-byte descriptor requested with length 64 returns
        // 64.
        descriptor.copyInto(buffer, 0, 0, minOf(length, descriptor.size))
        return minOf(length, descriptor.size)
    }

    @Implementation
    protected fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        val play = play ?: return -1
        // OUT transfers hand a copy of buffer[offset, offset + length) to onReceived and report
        // the whole length as sent.
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            HostPlay.onReceived(play.device.deviceName, buffer.copyOfRange(offset, offset + length))
            return length
        }
        val chunk = try {
            // Poll waits up to timeout milliseconds; with a timeout of 0 it returns at once when
            // nothing is queued.
            play.incoming.poll(timeout.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so the calling thread still sees it; the transfer then
            // reports -1.
            Thread.currentThread().interrupt()
            null
        } ?: return -1
        // A chunk longer than length is cut, and the rest is dropped rather than kept for the next
        // call.
        chunk.copyInto(buffer, offset, 0, minOf(length, chunk.size))
        return minOf(length, chunk.size)
    }

    @Implementation
    protected fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int) =
        bulkTransfer(endpoint, buffer, 0, length, timeout)
}

/** Gives each RFCOMM socket its remote device (Robolectric hands out one shared socket without one). */
@Implements(BluetoothDevice::class)
class PlayedBluetoothDevice : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var device: BluetoothDevice

    /**
     * Each call returns a new socket whose mDevice is this device, so PlayedBluetoothSocket can
     * read remoteDevice.
     */
    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        Shadow.newInstanceOf(BluetoothSocket::class.java).also { ReflectionHelpers.setField(it, "mDevice", device) }
}

/** An RFCOMM socket to a played Bluetooth device: connects only to bonded played devices. */
@Implements(BluetoothSocket::class)
class PlayedBluetoothSocket {
    @RealObject
    private lateinit var real: BluetoothSocket

    @Volatile
    private var connected = false

    @Implementation
    protected fun connect() {
        // Only addresses bonded through HostPlay.bond connect; any other throws IOException, as a
        // failed connection would.
        if (HostPlay.bluetooth[real.remoteDevice.address.uppercase()] != true) {
            throw IOException("No answer from ${real.remoteDevice.address}")
        }
        connected = true
    }

    @Implementation
    protected fun isConnected() = connected

    /**
     * Reads see an empty stream and end at once; played Bluetooth devices never send data.
     */
    @Implementation
    protected fun getInputStream(): InputStream = ByteArrayInputStream(ByteArray(0))

    @Implementation
    protected fun getOutputStream(): OutputStream = object : OutputStream() {
        // Single bytes go through the array write, so the connected check and onReceived apply to
        // both.
        override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

        override fun write(b: ByteArray, off: Int, len: Int) {
            if (!connected) throw IOException("Socket closed")
            HostPlay.onReceived(real.remoteDevice.address, b.copyOfRange(off, off + len))
        }
    }

    @Implementation
    protected fun close() {
        // After close, writes through an output stream obtained earlier throw IOException.
        connected = false
    }
}
