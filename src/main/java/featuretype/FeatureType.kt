package featuretype

/** The kinds of camera feature that can be grouped. */
enum class FeatureType { DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, IMAGE_FORMAT, RECORDING_QUALITY }
