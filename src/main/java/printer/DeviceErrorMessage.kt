/*
 * Log message for a BleException: invoke yields "Error - " plus the cause formatted by
 * NetworkAddresses.diskSpacePlugin.
 */
package printer

import app.bluetooth2.NetworkAddresses
import app.error.BleException

class DeviceErrorMessage(val cause : BleException, val variant : Int) : () -> Any
{
	//region () -> Any
	override fun invoke() = "Error - ${NetworkAddresses.diskSpacePlugin.format(cause)}"
	//endregion
}
