/*
 * Maps an integer kind, fixed at construction, to a value produced fresh on each invoke call, so
 * one instance always yields the same sort of result and can be passed anywhere a () -> Any? is
 * expected. Depending on the branch, it builds a codec, named executors, a brand check, a set of
 * bit indexes read from a system property, reflected Compose classes and methods, a JSON media
 * type, or ordered lists of L.J0_2 objects. Only branches 5 and 17 catch failures; class-loading
 * and reflection errors in the other branches propagate out of invoke.
 */
package storage.codec

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk
import com.google.firebase.firestore.W_2
import com.posthog.internal.PostHogThreadFactory
import okhttp3.MediaType.Companion.toMediaType

/** Creates the value that belongs to the given [kind]. */
internal class ServiceFactory(kind: Int) : () -> Any? {
    val kind = kind

    // The first argument is not used.
    constructor(ignored: Any?, kind: Int) : this(kind)

    override operator fun invoke(): Any? {
        return when (kind) {
            // Variant 1 is the codec variant that handles the three custom type tags; DEFAULT uses
            // 0.
            0 -> StorageMessageCodec(1)
            1 -> {
                // Reads the field for its side effect of loading the class.
                BackportedFixQuirk.a
                g0.b_2()
            }
            // A new single-thread executor is created on every invoke, so each call yields a
            // separate thread.
            2 -> java.util.concurrent.Executors.newSingleThreadExecutor(PostHogThreadFactory("PostHogNativeCrashThread"))
            // With one core thread, an unbounded queue and core timeout allowed after one second,
            // tasks queue behind a single thread, and that thread ends once it has been idle for a
            // second, so no thread stays alive between bursts of work.
            3 -> java.util.concurrent.ThreadPoolExecutor(1, 1, 1L, java.util.concurrent.TimeUnit.SECONDS, java.util.concurrent.LinkedBlockingQueue(), PostHogThreadFactory("PostHogNativeCrashConsentThread")).apply { allowCoreThreadTimeOut(true) }
            4 -> android.os.Build.BRAND.equals("google")
            5 -> {
                // A missing class or method, a failing call, or a non-String result all fall back
                // to the empty string.
                val systemProperties = try {
                    val c = Class.forName("android.os.SystemProperties")
                    c.getMethod("get", String::class.java, String::class.java).let { m ->
                        m.invoke(c, "ro.build.backported_fixes.alias_bitset.long_list", "")
                    } as String
                } catch (e: Exception) { "" }
                // Example: "5,1" gives longs [5, 1]; BitSet.valueOf reads each long as 64 bits,
                // low bit first, so 5 sets bits 0 and 2 and 1 sets bit 64, giving {0, 2, 64}. An
                // empty property splits into one empty entry, which fails toLong, so the result is
                // an empty set.
                systemProperties.split(",").let { parts ->
                    // Stops at the first entry that is not a number.
                    buildList {
                        for (part in parts) {
                            try {
                                add(part.toLong())
                            } catch (e: NumberFormatException) {
                                break
                            }
                        }
                    }
                }.let { longs ->
                    val bitArray = java.util.BitSet.valueOf(longs.toLongArray())
                    // The range includes size(), one past the last bit; reading it returns false,
                    // so it adds nothing.
                    val indexes = bitArray.size().let { size -> 0.rangeTo(size) }
                    indexes.filter {
                        bitArray[it]
                    }.toSet()
                }
            }
            // This returns the Class object, not an instance, and throws ClassNotFoundException if
            // the class is absent.
            6 -> Class.forName("androidx.compose.ui.node.DrawModifierNode")
            7 -> Class.forName("androidx.compose.ui.node.DelegatingNode")
            8 -> h4.d_2.a()
            9 -> Class.forName("androidx.compose.ui.node.BackwardsCompatNode")
            // Takes the Class held in the lazy field and looks up its no-argument getElement
            // method; a missing method throws NoSuchMethodException.
            10 -> ((h4.d_2.d as Lazy<*>).value as Class<*>).getMethod("getElement")
            11 -> Class.forName("androidx.compose.ui.draw.DrawBackgroundModifier")
            12 -> Class.forName("androidx.compose.ui.node.LayoutNode")
            // Branches 13 and 14 both read the same lazy Class and differ only in the method name
            // they look up.
            13 -> ((h4.d_2.g_2 as Lazy<*>).value as Class<*>).getMethod("getLayoutDirection")
            14 -> ((h4.d_2.g_2 as Lazy<*>).value as Class<*>).getMethod("getDensity")
            15 -> {
                // Reads the field for its side effect of loading the class.
                h4.C_2.J
                true
            }
            16 -> java.util.concurrent.Executors.newSingleThreadScheduledExecutor(PostHogThreadFactory("PostHogReplayThread"))
            // toMediaType throws on a malformed string, and runCatching turns that into null.
            17 -> runCatching { "application/json; charset=utf-8".toMediaType() }.getOrNull()
            18 -> {
                // Reads the field for its side effect of loading the class.
                q.B_2.a
                // The list order follows the code: two single-entry J0_2 objects first, then each
                // q.B_2.a result, appended in the order the calls are written.
                val list = mutableListOf<L.J0_2>()
                L.J0_2().apply {
                    a(
                        W_2.c(
                            L.M0_2.PRIV,
                            L.K0_2.S1080P_16_9,
                            L.O0_2.e,
                        ),
                    )
                }.apply {
                    list.add(this)
                }
                L.J0_2().apply {
                    a(
                        W_2.c(
                            L.M0_2.PRIV,
                            L.K0_2.S720P_16_9,
                            L.O0_2.e,
                        ),
                    )
                }.apply {
                    list.add(this)
                }
                val baseQuality1 = L.K0_2.MAXIMUM_16_9
                // S1080P_16_9 is paired with four second arguments, and then S720P_16_9 is paired
                // with three of them.
                list.addAll(q.B_2.a(L.K0_2.S1080P_16_9, baseQuality1))

                val baseQuality2 = L.K0_2.UHD
                list.addAll(q.B_2.a(L.K0_2.S1080P_16_9, baseQuality2))

                val targetQuality1 = L.K0_2.S1440P_16_9
                list.addAll(q.B_2.a(L.K0_2.S1080P_16_9, targetQuality1))

                val targetQuality2 = L.K0_2.S1080P_16_9
                list.addAll(q.B_2.a(L.K0_2.S1080P_16_9, targetQuality2))

                list.addAll(q.B_2.a(L.K0_2.S720P_16_9, baseQuality1))
                list.addAll(q.B_2.a(L.K0_2.S720P_16_9, baseQuality2))
                list.addAll(q.B_2.a(L.K0_2.S720P_16_9, targetQuality2))
                list.addAll(q.B_2.a(L.K0_2.X_VGA, L.K0_2.MAXIMUM_4_3))
                list.addAll(q.B_2.a(L.K0_2.S1080P_4_3, L.K0_2.MAXIMUM_4_3))
                list
            }
            19 -> {
                val list = mutableListOf<L.J0_2>()
                L.J0_2().apply {
                    // The first object is filled through f.c_2.w and then passed with the list to
                    // f.c_2.e; it is the object returned by that call that receives two more a
                    // entries and is appended.
                    f.c_2.w(
                        this,
                        W_2.c(
                            L.M0_2.PRIV,
                            L.K0_2.S1080P_16_9,
                            L.O0_2.e,
                        ),
                        L.M0_2.PRIV,
                        L.K0_2.S1080P_16_9,
                        L.O0_2.e,
                    )
                }.let {
                    f.c_2.e(list, it)
                }.apply {
                    a(W_2.c(L.M0_2.PRIV, L.K0_2.S1080P_16_9, L.O0_2.e))
                    a(W_2.c(L.M0_2.PRIV, L.K0_2.S1440P_16_9, L.O0_2.e))
                }.apply { list.add(this) }
                L.J0_2().apply {
                    a(W_2.c(L.M0_2.PRIV, L.K0_2.S1080P_16_9, L.O0_2.e))
                    a(W_2.c(L.M0_2.PRIV, L.K0_2.UHD, L.O0_2.e))
                }.apply { list.add(this) }
                L.J0_2().apply {
                    a(W_2.c(L.M0_2.PRIV, L.K0_2.S1080P_16_9, L.O0_2.e))
                    // This entry combines a PRIV entry added directly with a YUV entry passed to
                    // f.c_2.w.
                    f.c_2.w(
                        this,
                        W_2.c(
                            L.M0_2.YUV,
                            L.K0_2.S1080P_16_9,
                            L.O0_2.e,
                        ),
                        L.M0_2.PRIV,
                        L.K0_2.S1080P_16_9,
                        L.O0_2.e,
                    )
                }.apply { list.add(this) }
                list
            }
            else -> v.Z_2()
        }
    }
}
