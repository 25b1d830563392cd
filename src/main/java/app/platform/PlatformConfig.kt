package app.platform

import app.features.ClientConfig
import app.features.Compression
import app.logging.Logger

/** The client settings on Android. */
class PlatformConfig(
    compression: Compression = Compression.NONE,
    logger: Logger = Logger.ANDROID,
) : ClientConfig(compression, logger)
