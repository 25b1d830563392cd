package app.option

/** A model's connection option flag, as the model registry lists it. */
data class ModelOption(val enabled: Boolean)
