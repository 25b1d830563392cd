/*
 * Two lookup tables indexed by enum ordinal, for use in int switches: each listed Emulation
 * constant gets a case number from 1 to 6, and each listed InterfaceType constant gets one from 1
 * to 3. Slots for constants that are not listed stay 0.
 */
package app.printer.stage;

import com.starmicronics.stario10.InterfaceType;

import printer.Emulation;

public abstract class PrinterModelSwitchMap {
    public static final int[] $SwitchMap$printing$Emulation;
    public static final int[] $SwitchMap$com$starmicronics$stario10$InterfaceType;

    static {
        int[] emulations = new int[Emulation.values().length];
        try {
            // Each entry is guarded by a NoSuchFieldError catch, so a constant missing from the
            // enum at run time leaves its slot at 0 instead of breaking class initialization.
            // Example: StarGraphic always maps to 3, whatever its ordinal.
            emulations[Emulation.StarLine.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            emulations[Emulation.StarDot.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            emulations[Emulation.StarGraphic.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            emulations[Emulation.StarPRNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            emulations[Emulation.EscPos.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            emulations[Emulation.EscPosMobile.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$printing$Emulation = emulations;
        // The array length follows InterfaceType.values(), so every ordinal has a slot, including
        // constants not listed below.
        int[] interfaceTypes = new int[InterfaceType.values().length];
        try {
            interfaceTypes[InterfaceType.Lan.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            interfaceTypes[InterfaceType.Bluetooth.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            interfaceTypes[InterfaceType.Usb.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$starmicronics$stario10$InterfaceType = interfaceTypes;
    }
}
