/*
 * Log message for an Exception: invoke returns "Error - " followed by the cause as
 * NetworkAddresses.diskSpacePlugin formats it.
 */
package printer

import app.bluetooth2.NetworkAddresses

class PrintErrorMessage(val cause : Exception, val variant : Int) : () -> Any
{
	//region () -> Any
	override fun invoke() = "Error - ${NetworkAddresses.diskSpacePlugin.format(cause)}"
	//endregion
}
