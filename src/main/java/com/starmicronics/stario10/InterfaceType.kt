/*
 * Plain enum whose ordinals follow declaration order, with Lan first and Usb last.
 */
package com.starmicronics.stario10

/** The kinds of port a printer is reached through. */
enum class InterfaceType {
    Lan,
    Bluetooth,
    BluetoothLE,
    Usb,
}
