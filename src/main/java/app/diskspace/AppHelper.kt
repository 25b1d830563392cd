/*
 * Implements a scheduling configuration provider, blocking device lookup by address, a framed
 * request and response loop over a connection, and helpers for reading native libraries out of the
 * app's APK files. findDevice starts an IO coroutine scan and busy-waits until its callback sets a
 * shared AtomicBoolean. transmit optionally writes the request header, then polls the connection:
 * it parses the bytes buffered so far, consumes them with readRange on success, and throws when
 * the connection closes, parsing fails or the timeout passes. sendToPort and sendRequest both
 * route into transmit. The companion's APK helpers share getApkPaths, and the caller of
 * findNativeLibrary owns the ZipFile it returns.
 */
package app.diskspace

import app.bluetooth.BaseConnection
import app.bluetooth2.NetworkAddresses
import app.bluetooth2.TimeoutTask
import app.discovery.AddressUtils
import app.discovery.InterfaceScanner
import app.printer.stage.AbstractStatusReader
import app.usb.frame.FrameParser
import app.usb.frame.ParseStatus
import android.content.Context
import app.discovery.DiscoveredDevice
import app.discovery.ScanListener
import app.error.BleException
import app.error.ProtocolException
import app.error.messages.MessageCode
import app.util.TimerHolder
import com.google.android.gms.internal.firebase_auth_api.D2_2
import com.google.android.gms.internal.firebase_auth_api.j_2
import device.util.captureCaller
import io.flutter.plugin.common.BinaryMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import protobuf.EnumLiteMap
import timing.ElapsedTimer
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import java.util.zip.ZipFile

/**
 * kind picks what get() builds: 15 yields the P.e executor wrapper, and any other value yields the
 * priority table.
 */
class AppHelper constructor(val kind: Int)  : EnumLiteMap, com.google.protobuf.S_2, k.n_2, q1.b_2, w1.a_2 {
    override fun y(arg: k.i): Boolean { return false }
    override fun d(arg: k.i, flag: Boolean) {}

    /**
     * Wall-clock milliseconds; get() hands a new AppHelper(17) to t1.b_2, which relies on this
     * method when used as a time source.
     */
    override fun e(): Long {return System.currentTimeMillis() }

    //scheduling configuration for each priority
    override fun get(): Any {return when(kind) {
        // The single-thread executor is created on every call, so each get() with kind 15 gets its
        // own thread.
        15 -> P.e(Executors.newSingleThreadExecutor(), 2)
        else -> { val clock = AppHelper(17)
            // Maps every l1.c_2 priority to a t1.c_2 built from two millisecond values and a set
            // of t1.e flags.
            val configMap = HashMap<l1.c_2, t1.c_2>()
            val flags: Set<t1.e>? = Collections.emptySet()
            if (flags == null) throw NullPointerException("Null flags")
            configMap[l1.c_2.DEFAULT] = t1.c_2(30000L, 86400000L, flags)
            if (flags == null) throw NullPointerException("Null flags")
            configMap[l1.c_2.HIGHEST] = t1.c_2(1000L, 86400000L, flags)
            if (flags == null) throw NullPointerException("Null flags")
            val veryLowFlags: Set<t1.e>? = Collections.unmodifiableSet(
                HashSet(Arrays.asList(t1.e.NETWORK_UNMETERED, t1.e.DEVICE_IDLE))
            )
            if (veryLowFlags == null) throw NullPointerException("Null flags")
            configMap[l1.c_2.VERY_LOW] = t1.c_2(
                86400000L,
                86400000L,
                veryLowFlags
            )
            // Three keys are filled above, so an l1.c_2 enum with a fourth value makes every get()
            // with a non-15 kind throw here.
            if (configMap.keys.size < l1.c_2.values().size) throw IllegalStateException("Not all priorities have been configured")
            t1.b_2(clock, configMap)}
    }}

    /**
     * Blocks the calling thread until the scan reports a match or finishes, then returns the match
     * or throws a BleException with code 4 when nothing was found.
     */
    fun findDevice(timeout : Int, identifier: String): DiscoveredDevice {
        val flag = AtomicBoolean()
        var device: DiscoveredDevice? = null
        var worker = TimerHolder(6)
        val delay = timeout.toLong()
        // A negative timeout is clamped to 0, so the TimeoutTask is scheduled immediately instead
        // of making schedule() throw.
        worker.timer.schedule(TimeoutTask(worker, 0), if (delay < 0L) 0L else delay)

        val pattern = Pattern.compile("^(([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])[.]){3}([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")
        val ipv4 = if(pattern.matcher(identifier).matches()) {identifier} else { null }

        val pattern0 = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$")
        // Separators are stripped and the result is upper-cased, so "aa:bb-cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF"; any identifier that is not a MAC passes through unchanged.
        val mac = if(pattern0.matcher(identifier).matches()) {
            val flattened = identifier.replace(":","").replace("-","")
            flattened.uppercase(Locale.ROOT)
        } else {identifier}

        // A null result also ends the wait, which is how a scan with no match unblocks the loop
        // below, with device left null.
        val onResult: (DiscoveredDevice?) -> Unit = { found ->
            if (found == null || found.matches(identifier, mac)) {
                device = found
                flag.set(true)
                worker.cancelTask()
            }
        }
        // SupervisorJob keeps a failure in this scan from cancelling a parent, and the scope is
        // not tied to the caller, so it is never cancelled from here.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            InterfaceScanner(ScanListener(onResult), worker, ipv4).scan(this)
            // A scan that ends without a match reports no device.
            if (!flag.get()) onResult(null)
        }
        // Polls every 10 ms; the loop ends only once onResult has set the flag, either on a match
        // or after the scan returns.
        while (!flag.get()) {Thread.sleep(10L);}

        val found = device
        if (found == null) {
            val exception = BleException(MessageCode.DeviceNotFound.message(), 4)
            captureCaller(this).error { exception }
            throw exception
        }
        return found
    }

    fun sendToPort(port: BaseConnection, frame: FrameParser, timeout: Int, headers: Boolean) {
        transmit(port, frame, timeout, headers)
    }

    /**
     * Accepts a BaseConnection or an AbstractStatusReader; any other object is never written to
     * and fails the open check with a BleException on the first pass.
     */
    fun transmit(connection: Any, frame: FrameParser, timeout: Int, headers: Boolean) {
        val timer = ElapsedTimer()
        timer.start()
        if(headers) {
            val segments = frame.getHeader()
            // Elapsed time has just started, so the header gets nearly the whole timeout; later
            // steps measure against the same timer.
            val diff  = timeout - timer.elapsed().toInt()
            if(connection is BaseConnection) {
                connection.write(diff, segments)
            } else {
                if(connection is AbstractStatusReader) {
                    connection.write(diff, segments)
                }
            }
        }

        //attempt decoding
        while(true) {
            //check if target is open
            val stateSource =
                (if(connection is BaseConnection) {
                    connection.isOpen
                } else {
                    if(connection is AbstractStatusReader) {
                        connection.source.isOpen
                    } else {
                        false
                    }
                })
            // Checked on every pass, so a connection that closes mid-response fails fast with code
            // 1 instead of waiting out the timeout.
            if(!stateSource) {
                val exception = BleException(MessageCode.OpenFailed.message(), 1)
                captureCaller(this).error { exception }
                throw exception
            }

            //read bytes
            val items = if(connection is BaseConnection) {
                connection.readAll()
            } else {
                if(connection is AbstractStatusReader) {
                    connection.readAll()
                } else {
                    listOf()
                }
            }

            //check response
            if(items.isNotEmpty()) {
                // items is a peek of the buffer, so parse sees all bytes that have arrived so far
                // and may report an incomplete frame, which just loops again.
                val result = frame.parse(items.size, items)
                if(result.state == ParseStatus.Success) {
                    val range = result.range
                    // Only the parsed range is consumed, so bytes after the frame stay buffered
                    // for the next read.
                    if(connection is BaseConnection) {
                        connection.readRange(range)
                    } else {
                        if(connection is AbstractStatusReader) {
                            connection.readRange(range)
                        }
                    }
                    break
                } else if(result.state == ParseStatus.Failure) {
                    // A malformed frame aborts at once and is not retried.
                    val exception = ProtocolException(MessageCode.BadResponseFromDevice.message())
                    captureCaller(this).error { exception }
                    throw exception
                }
            }

            //detect timeout
            if(timeout < timer.elapsed()) {
                // Reached only after an incomplete or empty read, so a frame that completes
                // exactly at the deadline still succeeds.
                val exception = BleException(MessageCode.RequestTimedOut.message(), 1)
                captureCaller(this).error { exception }
                throw exception
            }
            // Sleeping 10 ms between polls keeps the loop from spinning while bytes trickle in.
            Thread.sleep(10)
        }
    }

    companion object {
        @JvmStatic
        fun setUpChannels(binaryMessenger: BinaryMessenger, api: AppHelper?) {
            // Both channels share one codec; with a non-null api each receives an O_2 wrapping it
            // with index 0 or 1, otherwise z gets null.
            val codec = io.flutter.plugins.firebase.auth.S_2.d
            val channel = D6.E_2(binaryMessenger,
                "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpSecretHostApi.generateQrCodeUrl",
                codec, null, 4)
            if(api != null) channel.z(io.flutter.plugins.firebase.auth.O_2(api, 0))
            else channel.z(null)

            val channel0 = D6.E_2(binaryMessenger,
                "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpSecretHostApi.openInOtpApp",
                codec, null, 4)
            if(api != null) {
                channel0.z(io.flutter.plugins.firebase.auth.O_2(api, 1))
                return
            }
            channel0.z(null)
        }

        @JvmStatic
        fun sendRequest(port: BaseConnection, frame: FrameParser, timeout: Int) {
            // Always writes the header first, through the shared NetworkAddresses.appHelper
            // instance.
            NetworkAddresses.appHelper.sendToPort(port, frame, timeout, true)
        }

        @JvmStatic
        fun findNativeLibrary(context: Context, architectures: Array<String?>, fileName: String, logger: D2_2): j_2? {
            // Retrieve APK paths
            val apkPaths = getApkPaths(context)

            // APKs are searched in getApkPaths order, base APK first, and the first hit returns.
            for (apk in apkPaths) {
                // Open a ZIP file of the APK
                var zipFile: ZipFile? = null
                // Opening is tried up to five times; if every attempt throws IOException, zipFile
                // stays null and this APK is skipped.
                var i = 0
                while (i < 5) {
                    try {
                        zipFile = ZipFile(File(apk), ZipFile.OPEN_READ)
                        break
                    } catch (e: IOException) {
                        i++
                    }
                }
                if (zipFile != null) {
                    for (i in 0..4) {
                        // Architectures are tried in array order, so the caller lists preferred
                        // ABIs first.
                        for (architecture in architectures) {
                            // Look for relevant librerry
                            val libPath = "lib${File.separatorChar}$architecture${File.separatorChar}$fileName"
                            logger.q("Looking for %s in APK %s...", libPath, apk)
                            // Entry names are built with File.separatorChar, for example
                            // "lib/arm64-v8a/libfoo.so" on Android.
                            val relevantEntry = zipFile.getEntry(libPath)
                            if (relevantEntry != null) {
                                // The ZipFile is left open inside the returned j_2 because its
                                // entry is read later; closing it is up to the caller.
                                val librarySource = j_2(25, false)
                                librarySource.b = zipFile
                                librarySource.c = relevantEntry
                                return librarySource
                            }
                        }
                    }

                    // Close the APK if no library is found
                    try {
                        // Reached only when no entry matched, so this zip is not handed out; close
                        // errors are ignored.
                        zipFile.close()
                    } catch (e: IOException) {
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun findLibraryAbis(context: Context, fileName: String): Array<String?> {
            // Group 1 captures the directory between "lib/" and fileName and cannot contain a
            // separator, so nested paths do not match.
            val pattern = Pattern.compile("lib${File.separatorChar}([^\\${File.separatorChar}]*)${File.separatorChar}$fileName")
            val architectures = HashSet<String?>()
            val apkPaths = getApkPaths(context)

            for (apk in apkPaths) {
                // An APK that cannot be opened is skipped without retrying, unlike in
                // findNativeLibrary.
                val zipFile: ZipFile = try {
                    ZipFile(File(apk), ZipFile.OPEN_READ)
                } catch (e: IOException) { continue }

                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val matcher = pattern.matcher(entries.nextElement().name)
                    // The HashSet drops ABIs repeated across splits, so the returned order is not
                    // defined.
                    if (matcher.matches()) architectures.add(matcher.group(1))
                }
                closeQuietly(zipFile)
            }

            return architectures.toTypedArray()
        }

        @JvmStatic
        fun maskAddress(addr: String, mask: String): String {
            // Both strings must be dotted quads with octets 0 to 255, otherwise a BleException
            // with code 5 is thrown.
            val regex = "^(([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])[.]){3}([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$"
            val pattern = Pattern.compile(regex)
            val isAddressIPv4 = pattern.matcher(addr).matches()
            val isMaskIPv4 = pattern.matcher(mask).matches()

            if (isAddressIPv4 && isMaskIPv4) {
                // Each octet of the address combined with the inverted mask
                val genericBinaryMask = ByteArray(4)
                val addressParts = addr.split('.')
                val maskParts = mask.split('.')
                for (i in 0 until 4) {
                    genericBinaryMask[i] = (addressParts[i].toInt() or maskParts[i].toInt().inv()).toByte()
                }
                return InetAddress.getByAddress(genericBinaryMask).hostAddress
            } else {
                val exception = BleException(
                    MessageCode.defaultMessage(),
                    5
                )
                captureCaller(AddressUtils).error { exception }
                throw exception
            }
        }

        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val applicationInfo = context.applicationInfo

            // Use APK splits if available
            val splitPaths = applicationInfo.splitSourceDirs
            if (!splitPaths.isNullOrEmpty()) {
                // The base APK goes at index 0 and splits follow, so two splits give an array of
                // three paths.
                return Array(splitPaths.size + 1) { i -> if (i == 0) applicationInfo.sourceDir else splitPaths[i - 1] }
            }
            return arrayOf(applicationInfo.sourceDir)
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Null is ignored and IOException from close() is swallowed.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (_: IOException) {
                }
            }
        }
    }
}
