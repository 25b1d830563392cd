/*
 * Checks that constructing CameraConfigWrapper over a MutableOptions writes into those options. It
 * sets the target class to ScannerReceiver and adds a generated target name when none is present,
 * and the wrapper's config reports STREAM_SHARING as the capture type. A different target class is
 * rejected. getOptionsCopy and buildInfo must take snapshots that later inserts do not change, and
 * mergeConfig must keep each option's priority. PreferredChildSize and R.StreamSpecQueryResult
 * must compare by all their fields.
 */
package camera

import android.graphics.Rect
import android.util.Size
import config.CaptureKind
import config.MutableOptions
import config.Option
import config.Priority
import config.UseCaseOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import target.TargetOptions

@RunWith(RobolectricTestRunner::class)
class CameraConfigWrapperTest {
    /**
     * A test-only Int option, used to track priorities and snapshots.
     */
    private val quality = Option<Int>("quality", Int::class.java)

    @Test
    fun sharingBuilderForcesItsTargetAndNamesIt() {
        val options = MutableOptions.create()
        options.insert(UseCaseOptions.CAPTURE_TYPE, CaptureKind.PREVIEW)
        val wrapper = CameraConfigWrapper(options)
        // The PREVIEW capture type inserted above does not survive; the config reports
        // STREAM_SHARING.
        assertEquals(CaptureKind.STREAM_SHARING, wrapper.getConfig().retrieve(UseCaseOptions.CAPTURE_TYPE))
        assertEquals(ScannerReceiver::class.java, options.retrieve(TargetOptions.TARGET_CLASS))
        val name = options.retrieve(TargetOptions.TARGET_NAME)!!
        // The generated name is the target class name plus a suffix, and the suffix differs
        // between wrappers, as the next assertion requires.
        assertTrue(name.startsWith("camera.ScannerReceiver-"))
        assertNotEquals(name, CameraConfigWrapper(MutableOptions.create()).config.retrieve(TargetOptions.TARGET_NAME))

        val named = MutableOptions.create()
        named.insert(TargetOptions.TARGET_NAME, "mine")
        // A name that is already present is kept.
        assertEquals("mine", CameraConfigWrapper(named).config.retrieve(TargetOptions.TARGET_NAME))

        val wrongTarget = MutableOptions.create()
        wrongTarget.insert(TargetOptions.TARGET_CLASS, String::class.java)
        // A target class other than ScannerReceiver fails at construction.
        assertThrows(IllegalArgumentException::class.java) { CameraConfigWrapper(wrongTarget) }
    }

    @Test
    fun copiesAreSnapshotsAndMergingKeepsPriorities() {
        val wrapper = CameraConfigWrapper()
        // A wrapper built without options has no config until mergeConfig runs, so getConfig
        // throws.
        assertThrows(NullPointerException::class.java) { wrapper.getConfig() }
        val source = MutableOptions.create()
        source.insertWithPriority(quality, Priority.REQUIRED, 80)
        wrapper.mergeConfig(source)
        // The copy and the info are taken before the override insert, so they must still show 80
        // and REQUIRED while the live config shows 95.
        val copy = wrapper.getOptionsCopy()
        val info = wrapper.buildInfo()
        wrapper.config.insertWithPriority(quality, Priority.ALWAYS_OVERRIDE, 95)
        assertEquals(80, copy.retrieve(quality))
        assertEquals(Priority.REQUIRED, info.priorityOf(quality))
        assertEquals(95, wrapper.config.retrieve(quality))
        // Two different required values conflict.
        assertThrows(IllegalArgumentException::class.java) { source.insertWithPriority(quality, Priority.REQUIRED, 70) }
        // Merging adds no target name, unlike construction from options.
        assertNull(copy.retrieveOrDefault(TargetOptions.TARGET_NAME, null))
    }

    @Test
    fun valueRecordsCompareByAllFields() {
        val size = PreferredChildSize(Rect(0, 0, 4, 3), Size(4, 3), Size(8, 6))
        assertEquals(size, size.copy())
        // Changing only originalSelectedChildSize, from 8x6 to 4x3, breaks equality.
        assertNotEquals(size, size.copy(originalSelectedChildSize = Size(4, 3)))
        val result = R.StreamSpecQueryResult(mapOf("preview" to Size(4, 3)), 30)
        assertEquals(result, result.copy())
        assertNotEquals(result, result.copy(maxSupportedFrameRate = 60))
    }
}
