package devices;

/**
 * The devices the extension has opened, kept across connections by identifier.
 */
public final class DeviceStore {
}
