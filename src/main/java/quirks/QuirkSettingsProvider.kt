/*
 * DEFAULT is one shared instance, so a set on its observable reaches every user of DEFAULT.
 */
package quirks

/** Where the quirk settings come from; [DEFAULT] starts with every quirk following its device check. */
class QuirkSettingsProvider(@JvmField val observable: QuirkObservable) {
    companion object {
        @JvmField
        val DEFAULT = QuirkSettingsProvider(QuirkObservable(QuirkConfig()))
    }
}
