/*
 * Wraps the found flag, target address, timer holder and device slot into a DispatchHolder and
 * hands it, with the timer holder, to runScan.
 */
package ble.scan

import app.bridge.DispatchHolder
import handle.DeviceHandle
import kotlin.jvm.internal.Ref
import searcher.DeviceSearcher
import app.util.TimerHolder

suspend fun DeviceSearcher.searchDevice(
    foundFlag: Ref.BooleanRef,
    targetAddress: String,
    flagHolder: TimerHolder,
    deviceRef: Ref.ObjectRef<DeviceHandle?>
) {
    runScan(DispatchHolder(foundFlag, targetAddress, flagHolder, deviceRef, 23), flagHolder)
}
