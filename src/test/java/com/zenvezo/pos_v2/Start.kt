/*
 * Runs the app interactively: main starts StartConsole under JUnit, and its single test reads
 * commands from standard input. Commands play USB devices, Bluetooth bonds, permissions, printers
 * and DataWedge through HostPlay and the Robolectric shadows, and any other line goes to DartSide
 * as a channel call. A background thread feeds input lines into a queue. The test's loop moves the
 * main looper forward by the real elapsed time, prints new DataWedge broadcasts and started
 * activities, and runs one command per pass. Every reply, event, received byte block and opened
 * printer is printed as one JSON line.
 */
package com.zenvezo.pos_v2

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import app.bluetooth.FakePrinter
import app.printer.star.ShadowSiteLocalAddresses
import app.printer.star.StarPrinterConnection
import app.printer.star.StarPrinterConnectionTest
import com.zenvezo.pos_v2.HostPlay.Interface
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/** The start: runs [StartConsole] under Robolectric, playing the Dart side and the host from standard input. */
fun main() {
    // Failures are printed with their stack traces, and the exit code is 0 only when the run
    // succeeded.
    val result = JUnitCore.runClasses(StartConsole::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/**
 * One line a command; each reply, event and received byte block is printed as one JSON line.
 *   <channel> <method> [JSON arguments]      a call from the Dart side ("bytes": a string or a list of numbers)
 *   attach <name> <vendorId> <productId> <JSON interfaces> [nopermission]
 *                                            interfaces: [{"class":7,"subclass":1,"protocol":2,"endpoints":[[1,2]]}]
 *                                            (endpoint address with 0x80 for IN, attributes 2 bulk / 3 interrupt)
 *   detach <name> | send <name> <text>       unplug a USB device | a USB device sends text (a scanner scans)
 *   bond <address> <name>                    pair a Bluetooth device that accepts serial connections
 *   grant|deny <permission|usb>...           set permissions (android.permission.X or X) and answer a pending request
 *   printer                                  open a loopback printer port that prints what it receives as hex
 *   starprinter                              the same as a Star printer at "127.0.0.1" on the LAN port
 *   file <name> <text>                       write the text to a file of that name in the app's cache folder
 *   datawedge | dwscan <text>                install the DataWedge app and print what is sent to it | it scans an EAN-13
 * An activity the app starts is printed as {"started":action,"data":uri,"type":mime type}.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [PlayedUsbManager::class, PlayedUsbDeviceConnection::class, PlayedBluetoothDevice::class, PlayedBluetoothSocket::class, ShadowSiteLocalAddresses::class],
    instrumentedPackages = ["app.bluetooth2"],
)
class StartConsole {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The permission request last answered, compared by identity so the same request is never
     * answered twice.
     */
    private var answered: ShadowActivity.PermissionsRequest? = null
    /** Broadcasts already looked at, counted from when the DataWedge app is installed. */
    private var dataWedgeSeen: Int? = null

    @Test
    fun run() {
        HostPlay.reset()
        // Every block a played device receives is printed as lower-case hex; for example, bytes
        // 0x1B and -1 print as "1bff".
        HostPlay.onReceived = { name, bytes -> print("device" to name, "hex" to hex(bytes)) }
        val dart = DartSide()
        // A message that isn't a map, such as the end of a stream, is printed as endOfStream.
        dart.onEvent = { channel, message ->
            print("channel" to channel, *(message as? Map<*, *>)?.map { it.key.toString() to it.value }?.toTypedArray() ?: arrayOf("endOfStream" to true))
        }
        val lines = LinkedBlockingQueue<String>()
        // The daemon thread ends with the input; at end of input it queues "quit", so closing the
        // input also stops the console.
        thread(isDaemon = true) { generateSequence(::readLine).forEach(lines::put); lines.put("quit") }
        print("ready" to true)
        // The clock is driven by hand: each pass moves the main looper forward by the wall time
        // since the last pass, so delayed work runs at real pace.
        val looper = shadowOf(Looper.getMainLooper())
        var last = System.currentTimeMillis()
        var endBy: Long? = null
        while (true) {
            // Once ending, no more input is taken and each pass just sleeps 20 ms; otherwise the
            // poll waits up to 20 ms for a line.
            val line = if (endBy == null) lines.poll(20, TimeUnit.MILLISECONDS)?.trim() else null.also { Thread.sleep(20) }
            val now = System.currentTimeMillis()
            looper.idleFor(Duration.ofMillis(now - last))
            last = now
            // Only broadcasts after the saved count are printed, then the count moves to the end,
            // so each one is printed once.
            dataWedgeSeen?.let { seen ->
                val sent = shadowOf(app).broadcastIntents
                sent.drop(seen).filter { it.`package` == dart.activity.dataWedgePackage }.forEach { print("datawedge" to it.extras) }
                dataWedgeSeen = sent.size
            }
            // Prints every activity started since the last pass.
            generateSequence { shadowOf(dart.activity).nextStartedActivity }.forEach { print("started" to it.action, "data" to it.dataString, "type" to it.type) }
            // At the end of the input, work posted for later (a payment's reply) still runs as wall time passes, for up to 5 s.
            if (line == "quit") endBy = now + 5000
            val end = endBy
            // While ending, the loop exits as soon as no task is scheduled or 5 s have passed, and
            // it never runs commands again.
            if (end != null) if (looper.nextScheduledTaskTime == Duration.ZERO || now > end) break else continue
            // Blank lines and lines starting with "#" are skipped, so scripts can carry comments.
            if (line.isNullOrEmpty() || line.startsWith("#")) continue
            try {
                // A failing command is reported as a JSON line and the loop carries on.
                command(dart, line)
            } catch (e: Exception) {
                print("command" to line, "failed" to e.toString())
            }
        }
        // Tears down the activity the DartSide controller holds.
        dart.controller.pause().stop().destroy()
    }

    private fun command(dart: DartSide, line: String) {
        // The split stops at three parts, so JSON arguments that contain spaces stay whole in
        // rest.
        val words = line.split(Regex("\\s+"), limit = 3)
        val rest = words.getOrElse(2) { "" }
        when (words[0]) {
            "attach" -> {
                // Destructuring needs vendor, product and interfaces; with fewer words it throws
                // and the failure is printed.
                val (vendor, product, json) = rest.split(Regex("\\s+"), limit = 3)
                // Because the split stops at three parts, "nopermission" stays at the end of the
                // JSON text, where it is detected and cut off.
                val permitted = !json.endsWith("nopermission")
                val interfaces = JSONArray(json.removeSuffix("nopermission")).let { list ->
                    (0 until list.length()).map { i ->
                        val o = list.getJSONObject(i)
                        // Subclass and protocol default to 0, and endpoints to none, when they are
                        // missing.
                        val endpoints = o.optJSONArray("endpoints") ?: JSONArray()
                        Interface(o.getInt("class"), o.optInt("subclass"), o.optInt("protocol"),
                            (0 until endpoints.length()).map { endpoints.getJSONArray(it).let { e -> e.getInt(0) to e.getInt(1) } })
                    }
                }
                HostPlay.attach(HostPlay.usbDevice(words[1], number(vendor), number(product), interfaces), permitted)
            }
            "detach" -> HostPlay.detach(words[1])
            "send" -> HostPlay.usb.getValue(words[1]).incoming.put("$rest\r".toByteArray())
            "bond" -> HostPlay.bond(words[1], rest)
            "grant", "deny" -> permissions(dart, words[0] == "grant", line.split(Regex("\\s+")).drop(1))
            "printer" -> openPrinter()
            "starprinter" -> openStarPrinter()
            "file" -> print("file" to File(app.cacheDir, words[1]).apply { parentFile!!.mkdirs(); writeText(rest) }.path)
            "datawedge" -> {
                shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = dart.activity.dataWedgePackage })
                // Counting starts here, so broadcasts sent before the install are not printed.
                dataWedgeSeen = shadowOf(app).broadcastIntents.size
            }
            "dwscan" -> app.sendBroadcast(Intent(dart.activity.dataWedgeScanAction).putExtra(dart.activity.dataWedgeDataStringExtra, line.substringAfter(' '))
                .putExtra(dart.activity.dataWedgeLabelTypeExtra, "LABEL-TYPE-EAN13"))
            else -> dart.send(words[0], words.getOrElse(1) { "" }, if (rest.isEmpty()) null else arguments(JSONTokener(rest).nextValue())) {
                // A null reply, which the channel gives for a method it doesn't handle, is printed
                // as "notImplemented".
                print("channel" to words[0], "method" to words[1], "reply" to (it ?: "notImplemented"))
            }
        }
    }

    private fun permissions(dart: DartSide, grant: Boolean, names: List<String>) {
        // Names without a dot get the android.permission prefix; "usb" is not a permission but
        // sets HostPlay's answer to USB permission requests.
        val permissions = names.filter { it != "usb" }.map { if ('.' in it) it else "android.permission.$it" }.toTypedArray()
        if ("usb" in names) HostPlay.usbPermissionAnswer = grant
        if (grant) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        // With no request pending, this only changes permissions; otherwise the result carries
        // each permission's real state, so a partial grant is reported as partial.
        val request = shadowOf(dart.activity).lastRequestedPermission ?: return
        // Later grants or denials still change permissions but do not answer the same request
        // again.
        if (request === answered) return
        answered = request
        dart.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { dart.activity.checkSelfPermission(it) }.toIntArray())
    }

    private fun openPrinter() {
        // Port 0 picks a free port, which is printed so channel calls can use it as a TCP address.
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        print("printer" to "TCP:127.0.0.1:${server.localPort}")
        thread(isDaemon = true) {
            // Each connection is read to its end before the next one is accepted, so print jobs
            // are printed one at a time.
            while (true) server.accept().use { print("printer" to server.localPort, "hex" to hex(it.getInputStream().readBytes())) }
        }
    }

    /** Answers the model query and keeps the print job's counter, which it reports on the status port 9101. */
    private fun openStarPrinter() {
        // Every FakePrinter below is given this job's replies, so all connections share one
        // counter.
        val job = StarPrinterConnectionTest.Job()
        job.statusPort()
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        // Points every Star LAN connection in this process at the loopback server.
        StarPrinterConnection.LAN_PORT = server.localPort
        print("starPrinter" to "127.0.0.1", "port" to server.localPort)
        thread(isDaemon = true) {
            while (true) server.accept().use {
                // FakePrinter handles the whole exchange before the bytes it received are printed.
                val printer = FakePrinter(null, job.replies).apply { serve(it.getInputStream(), it.getOutputStream()) }
                print("printer" to server.localPort, "hex" to hex(printer.bytes()))
            }
        }
    }

    /**
     * "0x04B8" becomes 1208; anything without the prefix is read as decimal.
     */
    private fun number(text: String) = if (text.startsWith("0x")) text.substring(2).toInt(16) else text.toInt()

    /** JSON as the Dart codec delivers it: maps, lists, numbers, strings; "bytes" as a byte array. */
    private fun arguments(value: Any?, key: String? = null): Any? = when {
        // Object keys are passed down, so a "bytes" key is recognised in maps at any depth.
        value is JSONObject -> value.keys().asSequence().associateWith { arguments(value.get(it), it) }
        // A string under "bytes" becomes its UTF-8 bytes; a list becomes one byte per number, with
        // 300 wrapping to 44.
        key == "bytes" && value is String -> value.toByteArray()
        key == "bytes" && value is JSONArray -> ByteArray(value.length()) { value.getInt(it).toByte() }
        // List elements are passed on without a key, so only a value directly under "bytes" is
        // converted.
        value is JSONArray -> (0 until value.length()).map { arguments(value.get(it)) }
        // JSON null becomes Kotlin null.
        value == JSONObject.NULL -> null
        else -> value
    }

    /**
     * Turns replies and events into JSON values: byte arrays become hex strings, bundles become
     * objects of their extras, and null becomes JSON null so the key is kept.
     */
    private fun json(value: Any?): Any? = when (value) {
        is ByteArray -> hex(value)
        is Bundle -> json(value.keySet().associateWith { @Suppress("DEPRECATION") value.get(it) })
        is Array<*> -> JSONArray(value.map(::json))
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), json(v)) } }
        is Collection<*> -> JSONArray(value.map(::json))
        null -> JSONObject.NULL
        else -> value
    }

    /**
     * Two lower-case digits per byte; negative bytes print unsigned, so -1 prints as "ff".
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Each output line is one JSON object built from the given pairs.
     */
    private fun print(vararg fields: Pair<String, Any?>) = println(json(mapOf(*fields)))
}
