/*
 * Runs printer discovery inside Robolectric: over LAN against a UDP responder on the loopback
 * interface, through the NetworkAddresses helper's findDevice, and over Bluetooth and USB using a
 * shadowed adapter and UsbManager. answeringPrinter binds the responder socket, answers at most
 * one probe from a daemon thread while the given block runs, and closes the socket when the block
 * returns. Only a probe whose first eight bytes equal RequestPackets.SIGNATURE gets a reply, so
 * the discovery code is checked for sending the expected header as well as for parsing the answer.
 */
package app.discovery

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import app.printer.star.ShadowPrinterBluetoothDevice
import app.printer.star.ShadowPrinterUsbDeviceConnection
import app.printer.star.ShadowPrinterUsbRequest
import app.printer.star.ShadowSiteLocalAddresses
import com.starmicronics.stario10.DiscoveredPrinter
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarDeviceDiscoveryManagerFactory
import app.bluetooth2.NetworkAddresses
import app.error.BleException
import discovery.LanDiscovery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

/** The same configuration as the print tests, so both run in one sandbox. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowSiteLocalAddresses::class, ShadowPrinterBluetoothDevice::class, ShadowPrinterUsbRequest::class, ShadowPrinterUsbDeviceConnection::class],
    instrumentedPackages = ["app.bluetooth2"],
)
class DiscoveryTest {
    /** Plays a printer on loopback UDP 22222 that answers the first probe while [block] runs. */
    private fun <T> answeringPrinter(block: () -> T): T =
        DatagramSocket(22222, InetAddress.getLoopbackAddress()).use { printer ->
            thread(isDaemon = true) {
                // The 64-byte buffer only needs to hold the probe's header; only the first eight
                // bytes are compared.
                val probe = DatagramPacket(ByteArray(64), 64)
                // When use closes the socket after the block, the blocked receive throws;
                // runCatching ends the thread quietly.
                runCatching {
                    printer.receive(probe)
                    // Both sides are lists, so == compares the bytes by content.
                    if (probe.data.copyOf(8).toList() == RequestPackets.SIGNATURE) {
                        // The reply is the "STR_RPLY" header followed by newline-separated
                        // key=value lines for address, mac and model.
                        val reply = "STR_RPLY".toByteArray() + "address=127.0.0.1\nmac=00:11:62:01:02:03\nmodel=TSP143IV\n".toByteArray()
                        // The reply goes to the probe's source address, so the socket that sent
                        // the probe receives it.
                        printer.send(DatagramPacket(reply, reply.size, probe.socketAddress))
                    }
                }
            }
            block()
        }

    @Test
    fun findsALanPrinterThatAnswersTheProbe() {
        answeringPrinter {
            // A factory given only Lan returns the LanDiscovery type, so the cast holds.
            val lan = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan), RuntimeEnvironment.getApplication()) as LanDiscovery
            // The probe is sent to the loopback host, where the responder listens.
            lan.hostOverride = "127.0.0.1"
            // Within the 700 passed to discover, the single reply gives one printer with the
            // replied model.
            assertEquals(listOf(DiscoveredPrinter(InterfaceType.Lan, "127.0.0.1", "TSP143IV")), lan.discover(700))
        }
    }

    @Test
    fun findDeviceByIpv4IdentifierOrNotFound() {
        // An IPv4 identifier makes every interface probe that host only, here loopback.
        val found = answeringPrinter { NetworkAddresses.appHelper.findDevice(2000, "127.0.0.1") }
        // The MAC address comes from the reply's mac line.
        assertEquals("00:11:62:01:02:03", found.macAddress)
        // Outside answeringPrinter nothing replies, so once the 200 passes the lookup fails with
        // BleException code 4.
        assertEquals(4, (runCatching { NetworkAddresses.appHelper.findDevice(200, "127.0.0.1") }.exceptionOrNull() as BleException).code)
    }

    @Test
    fun listsBondedBluetoothPrintersAndAttachedUsbPrinters() {
        val context = RuntimeEnvironment.getApplication()
        // Reading bonded devices requires BLUETOOTH_CONNECT on newer API levels.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val printer = adapter.getRemoteDevice("00:11:62:AA:BB:CC")
        shadowOf(printer).setName("TSP143IV")
        // Two devices are bonded, but only the named one is expected in the result.
        shadowOf(adapter).setBondedDevices(setOf(printer, adapter.getRemoteDevice("AA:BB:CC:00:11:22")))
        val manager = context.getSystemService(UsbManager::class.java)
        // The expected USB entry takes its two strings from the accessory's model and description.
        val accessory = UsbAccessory("STAR", "TSP143IV", "printer", "1.0", null, "UsSrN=1")
        shadowOf(manager).setAttachedUsbAccessory(accessory)
        // Without permission the manager would not give access to the accessory.
        shadowOf(manager).grantPermission(accessory)
        // One manager covers both interfaces; the expected list has the Bluetooth printer before
        // the USB one.
        val found = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Bluetooth, InterfaceType.Usb), context).discover(100)
        assertEquals(
            listOf(DiscoveredPrinter(InterfaceType.Bluetooth, "00:11:62:AA:BB:CC", "TSP143IV"), DiscoveredPrinter(InterfaceType.Usb, "TSP143IV", "printer")),
            found,
        )
    }
}
