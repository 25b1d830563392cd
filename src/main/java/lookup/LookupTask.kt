/*
 * Both result fields start as Unknown, with the detection flag false, and stay so until something
 * assigns them; resolveDevice is the subclass's hook.
 */
package lookup

import detection.DetectionResult
import printer.DeviceModel
import printer.Emulation

/** Finds the device behind a connection and the model and emulation it reports. */
abstract class LookupTask<T>(open val deviceConnection: T) {
    var detection: DetectionResult = DetectionResult(DeviceModel.Unknown, false)
    var emulation: Emulation = Emulation.Unknown

    abstract fun resolveDevice(timeout: Int)
}
