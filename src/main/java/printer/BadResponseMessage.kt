/*
 * Log message for a ProtocolException: invoke yields "Error - " plus the cause formatted by
 * NetworkAddresses.diskSpacePlugin.
 */
package printer

import app.bluetooth2.NetworkAddresses
import app.error.ProtocolException

class BadResponseMessage(val cause : ProtocolException, val variant : Int) : () -> Any
{
	//region () -> Any
	override fun invoke() = "Error - ${NetworkAddresses.diskSpacePlugin.format(cause)}"
	//endregion
}
