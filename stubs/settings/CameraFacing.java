package settings;

/**
 * Stand-in for the camera decoder SDK's camera facing setting.
 */
public enum CameraFacing {
    REAR_FACING,
    FRONT_FACING
}
