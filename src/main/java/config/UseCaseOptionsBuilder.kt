/*
 * getConfig exposes the editable options, and getOptionsCopy returns them as UseCaseOptions.
 */
package config

/** Builds the options of a use case. */
interface UseCaseOptionsBuilder {
    fun getConfig(): EditableConfig

    fun getOptionsCopy(): UseCaseOptions
}
