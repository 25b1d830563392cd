package settings

import config.ImmutableOptions
import config.ReadableOptions

/** Camera settings made from a fixed set of options. */
class CameraOptions(private val options: ImmutableOptions) : ReadableOptions by options
