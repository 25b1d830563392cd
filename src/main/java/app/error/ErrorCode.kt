/*
 * Several kinds share code 3, so a reported code cannot tell them apart.
 */
package app.error

/** The kind of a failure, with the numeric code it is reported under. */
enum class ErrorCode(val code: Int) {
    BluetoothUnavailable(3),
    NetworkUnavailable(3),
    UsbUnavailable(3),
    DeviceHasError(6),
    PrintingTimeout(1),
}
