package app.features

import app.logging.Logger

/** The client settings the HTTP layer reads. */
open class ClientConfig(
    @JvmField var compression: Compression = Compression.NONE,
    @JvmField var logger: Logger = Logger.ANDROID,
)
