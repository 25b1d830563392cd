/*
 * Box whose value is changed atomically through the shared updater b; b finds the field by the
 * name value and requires it to be volatile, so renaming the field or dropping @Volatile fails
 * when the class loads.
 */
package F7

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** An atomically updated value, changed through [b]. */
class d_2(initial: Any?) {
    @Volatile
    @JvmField
    var value: Any? = initial

    companion object {
        @JvmField
        val b: AtomicReferenceFieldUpdater<d_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(d_2::class.java, Any::class.java, "value")
    }
}
