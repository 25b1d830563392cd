/*
 * A single method that returns the editable configuration.
 */
package builder

import config.EditableConfig

/** Builds a configuration. */
interface ConfigBuilder {
    fun getConfig(): EditableConfig
}
