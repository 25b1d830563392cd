package camerasetup

/** The outcome of setting a camera up: the ids of the cameras that are ready. */
data class SetupResult(val cameraIds: List<String>)
