package scanning;

/**
 * Stand-in for the camera decoder SDK's scan listener: preview started (onUpdate), stopped
 * (onDone), and events of the registered plug-ins.
 */
public interface ScanListener {
    void onDone();

    void onUpdate();

    void onEvent(ScanEvent event);
}
