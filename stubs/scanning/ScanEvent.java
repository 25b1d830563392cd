package scanning;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera decoder SDK's plug-in: it receives the decode results through its
 * result listeners.
 */
public class ScanEvent {
    public final ArrayList listeners = new ArrayList();

    public List getResultListeners() {
        return listeners;
    }

    public PlugInType getPlugInType() {
        return PlugInType.STOCK;
    }
}
