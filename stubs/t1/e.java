// Stand-in for the transport scheduler's job conditions.
package t1;

public enum e {
    NETWORK_UNMETERED,
    DEVICE_CHARGING,
    DEVICE_IDLE
}
