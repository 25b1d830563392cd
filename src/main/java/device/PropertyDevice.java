/*
 * Describes a scanner device by model code and name, and maps symbologies to data-source ids and
 * capture ids.
 */
package device;

import java.util.ArrayList;

/**
 * A virtual scanner device the capture service can open: its model and the symbology mapping of
 * its engine.
 */
public interface PropertyDevice {
    int getModelCode();

    String getModelName();

    /**
     * DeviceRecord sends a success reply when this returns true and a not-supported reply when it
     * returns false.
     */
    boolean setPropertyValue(int symbologyId, int value, int deviceHandle);

    int getDataSourceId(Object symbology);

    ArrayList getSupportedSymbologies(int deviceHandle);

    Object idToSymbology(int captureId);
}
