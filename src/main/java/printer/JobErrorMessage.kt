package printer

import app.bluetooth2.NetworkAddresses
import ble.RetryException

/**
 * The message is "Error - " plus the description of cause. variant is not used in the text.
 */
class JobErrorMessage(val cause : RetryException, val variant : Int) : () -> Any
{
	//region () -> Any
	override fun invoke() = "Error - ${NetworkAddresses.lock.describe(cause)}"
	//endregion
}
