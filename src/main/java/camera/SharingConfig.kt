package camera

import config.ImmutableOptions
import config.UseCaseOptions

/** The options of a shared-stream use case. */
class SharingConfig(private val options: ImmutableOptions) : UseCaseOptions, config.ReadableOptions by options
