/*
 * forceEnabled is checked before forceDisabled, so a class in both sets is enabled. With both sets
 * empty, as by default, shouldEnable(X, false) returns false.
 */
package quirks

/**
 * Which camera quirks to use: by default each follows its device check; quirks in [forceEnabled]
 * are always used and those in [forceDisabled] never.
 */
class QuirkConfig(
    private val forceEnabled: Set<Class<*>> = emptySet(),
    private val forceDisabled: Set<Class<*>> = emptySet(),
) {
    fun shouldEnable(quirkClass: Class<*>, enabledOnDevice: Boolean): Boolean = when (quirkClass) {
        in forceEnabled -> true
        in forceDisabled -> false
        else -> enabledOnDevice
    }
}
