package z

/** A request to the camera device manager. */
abstract class B0_2
