/*
 * Holds the fixed user-facing texts. Each enum entry returns its own text through message(), and
 * the companion supplies texts that are not tied to an entry. Every function returns a constant,
 * so no text ever depends on state.
 */
package app.error.messages

/** The texts of the errors the printer ports and readers report. */
enum class MessageCode(private val text: String) {
    BluetoothUnavailable("Bluetooth is not available."),
    NetworkUnavailable("Network is not available."),
    UsbUnavailable("USB is not available."),
    DeviceNotFound("The device was not found."),
    /**
     * Differs from DeviceNotFound only in telling the caller to close and retry.
     */
    DeviceNotFoundCallClose("The device was not found. Call close and retry."),
    OpenFailed("Failed to open the connection."),
    WriteFailed("Failed to write to the device."),
    InvalidIdentifier("The identifier is invalid."),
    TheDeviceIsInUseByAnotherHost("The device is in use by another host."),
    RequestTimedOut("The request timed out."),
    BadResponseFromDevice("The device returned a bad response."),
    DeviceHasError("The device has an error."),
    PrintTimedOut("Printing timed out."),
    InitializeFailed("Failed to initialize the print job."),
    NotSupportedInterface("The interface type is not supported."),
    InterfaceIsNotSpecified("No interface type is specified.");

    /**
     * Returns the text given at construction; for example, DeviceNotFound.message() gives "The
     * device was not found."
     */
    fun message(): String = text

    companion object {
        @JvmStatic fun defaultMessage(): String = "An unexpected error occurred."
        @JvmStatic fun internalErrorMessage(): String = "An internal error occurred."
        @JvmStatic fun notReadyMessage(): String = "The connection is not open."
        @JvmStatic fun invalidStateMessage(): String = "The operation is not allowed in the current state."
        @JvmStatic fun statusUnavailable(): String = "No status has been received."
        @JvmStatic fun unsupportedPrinterMessage(): String = "The printer model or emulation is not supported."
        @JvmStatic fun unexpectedMessage(): String = "An unexpected error occurred."
        @JvmStatic fun notSupported(): String = "The operation is not supported."
    }
}
