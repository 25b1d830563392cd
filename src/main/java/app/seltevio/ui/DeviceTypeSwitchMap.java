/*
 * Builds a lookup array indexed by ScannerModel ordinal that holds 1 for C860 and 0 for every
 * other model, for use in switch statements.
 */
package app.seltevio.ui;

import symbology.ScannerModel;

public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$v4$DeviceType = new int[ScannerModel.values().length];

    static {
        try {
            $SwitchMap$v4$DeviceType[ScannerModel.C860.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
