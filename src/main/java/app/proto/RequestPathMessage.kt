/*
 * Builds an immutable message that names a path. build uses whatever setPath stored last, or the
 * builder's starting path if setPath was never called. setPath returns the builder, so calls can
 * be chained.
 */
package app.proto

/** A message naming a request path. */
class RequestPathMessage private constructor(@JvmField val path: String) {
    class Builder {
        private var path = ""

        fun setPath(value: String): Builder {
            path = value
            return this
        }

        fun build(): RequestPathMessage = RequestPathMessage(path)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
