/*
 * Decodes a bit field of ten interface-presence flags into immutable booleans, with value-based
 * equality, hashing and a readable string. Each flag is true when its bit is clear, not when it is
 * set.
 */
package app.usb.frame;

public final class MountedInterfaces {

    public final boolean hasUsbB;
    public final boolean hasUsbA_mfi;
    public final boolean hasUsbA_aoa;
    public final boolean hasUsbC;
    public final boolean hasUsbC_mfi;
    public final boolean hasUsbC_aoa;
    public final boolean hasBluetooth;
    public final boolean hasBluetoothNoMfi;
    public final boolean hasEthernet;
    public final boolean hasWirelessLan;

    /**
     * Bits 0 to 9 map in declaration order, from hasUsbB to hasWirelessLan, and bits above 9 are
     * ignored. For example, 0x3FE (bits 1–9 set) makes only hasUsbB true, while 0 makes all ten
     * true.
     */
    public MountedInterfaces(int responseFlags) {
        hasUsbB = (responseFlags & 0b00000001) == 0;
        hasUsbA_mfi = (responseFlags & 0b00000010) == 0;
        hasUsbA_aoa = (responseFlags & 0b00000100) == 0;
        hasUsbC = (responseFlags & 0b00001000) == 0;
        hasUsbC_mfi = (responseFlags & 0b00010000) == 0;
        hasUsbC_aoa = (responseFlags & 0b00100000) == 0;
        hasBluetooth = (responseFlags & 0b01000000) == 0;
        hasBluetoothNoMfi = (responseFlags & 0b10000000) == 0;
        hasEthernet = (responseFlags & 0b100000000) == 0;
        hasWirelessLan = (responseFlags & 0b1000000000) == 0;
    }

    /**
     * Two instances are equal only when all ten flags match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MountedInterfaces)) return false;
        MountedInterfaces other = (MountedInterfaces) o;
        if (hasUsbB != other.hasUsbB) return false;
        if (hasUsbA_mfi != other.hasUsbA_mfi) return false;
        if (hasUsbA_aoa != other.hasUsbA_aoa) return false;
        if (hasUsbC != other.hasUsbC) return false;
        if (hasUsbC_mfi != other.hasUsbC_mfi) return false;
        if (hasUsbC_aoa != other.hasUsbC_aoa) return false;
        if (hasBluetooth != other.hasBluetooth) return false;
        if (hasBluetoothNoMfi != other.hasBluetoothNoMfi) return false;
        if (hasEthernet != other.hasEthernet) return false;
        return hasWirelessLan == other.hasWirelessLan;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in declaration order with multiplier 31, so objects that equals finds
        // equal always hash alike.
        int result = hasUsbB ? 1 : 0;
        result = result * 31 + (hasUsbA_mfi ? 1 : 0);
        result = result * 31 + (hasUsbA_aoa ? 1 : 0);
        result = result * 31 + (hasUsbC ? 1 : 0);
        result = result * 31 + (hasUsbC_mfi ? 1 : 0);
        result = result * 31 + (hasUsbC_aoa ? 1 : 0);
        result = result * 31 + (hasBluetooth ? 1 : 0);
        result = result * 31 + (hasBluetoothNoMfi ? 1 : 0);
        result = result * 31 + (hasEthernet ? 1 : 0);
        result = result * 31 + (hasWirelessLan ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        // Lists every flag by name and value, in declaration order.
        return "MountedInterfaces(" +
                "hasUsbB=" + hasUsbB +
                ", hasUsbA_mfi=" + hasUsbA_mfi +
                ", hasUsbA_aoa=" + hasUsbA_aoa +
                ", hasUsbC=" + hasUsbC +
                ", hasUsbC_mfi=" + hasUsbC_mfi +
                ", hasUsbC_aoa=" + hasUsbC_aoa +
                ", hasBluetooth=" + hasBluetooth +
                ", hasBluetoothNoMfi=" + hasBluetoothNoMfi +
                ", hasEthernet=" + hasEthernet +
                ", hasWirelessLan=" + hasWirelessLan +
                ')';
    }

}
