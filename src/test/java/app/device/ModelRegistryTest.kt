/*
 * Checks that the lookups map printer names, model strings with a bracketed suffix, and USB
 * product names to DeviceModel constants, that unmatched names give Unknown, and that each model
 * carries its emulation.
 */
package app.device

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import printer.DeviceModel
import printer.Emulation

@RunWith(RobolectricTestRunner::class)
class ModelRegistryTest {
    @Test
    fun matchesModelsByNameProductAndUsbProduct() {
        assertEquals(DeviceModel.TSP100IV_SK, matchByName("TSP143IV SK").model)
        // One constant covers a model family: "SK1-41" maps to SK1_4x.
        assertEquals(DeviceModel.SK1_4x, matchByName("SK1-41").model)
        assertEquals(DeviceModel.Unknown, matchByName("XYZ").model)
        assertEquals(DeviceModel.SK5_3x, matchByModel("SK5-33 (STR-001)").model)
        assertEquals(DeviceModel.TSP100IV, matchByProduct("Star TSP143IV").model)
        // The registry's excluded USB product names never match.
        assertEquals(DeviceModel.Unknown, matchByProduct("Star TSP143").model)
        assertEquals(Emulation.StarGraphic, DeviceModel.TSP100IIIW.emulation)
        assertEquals(Emulation.Unknown, DeviceModel.Unknown.emulation)
    }
}
