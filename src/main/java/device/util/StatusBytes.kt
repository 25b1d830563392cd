package device.util

/** An ESC/POS real-time status byte has bit 1 and bit 4 set and bits 0 and 7 clear. */
fun isStatusByte(value: Byte): Boolean = (value.toInt() and 0x93) == 0x12
