/*
 * The mutable status fields all start false or empty until a decoder fills them. hasError is
 * computed on each read, so it always reflects the current flags, and drawerOpen and paperNearEnd
 * never count as errors.
 */
package printer

/**
 * A printer status decoded from a status frame. extended holds the print-job counter that the
 * job protocol waits on (state).
 */
class StatusResponse {
    @JvmField var coverOpen: Boolean = false
    @JvmField var offline: Boolean = false
    @JvmField var drawerOpen: Boolean = false
    @JvmField var paperEmpty: Boolean = false
    @JvmField var paperNearEnd: Boolean = false
    @JvmField val extended: Extended = Extended()
    @JvmField val details: Details = Details()

    /** A printer that cannot print: cover open, offline or out of paper. */
    val hasError: Boolean
        get() = coverOpen || offline || paperEmpty

    /**
     * state returns the very same Extended instance as extended, not a copy.
     */
    val state: Extended
        get() = extended

    class Extended {
        var flag: Boolean = false
        var counter: Int = 0

        /**
         * value is the counter under another name.
         */
        val value: Int
            get() = counter

        override fun toString() = "{flag: $flag, counter: $counter}"
    }

    class Details {
        @JvmField var payload: List<Byte>? = null

        override fun toString() = "{payload: $payload}"
    }

    override fun toString(): String =
        "{coverOpen: $coverOpen, offline: $offline, drawerOpen: $drawerOpen, paperEmpty: $paperEmpty, " +
            "paperNearEnd: $paperNearEnd, extended: $extended, details: $details}"
}
