package com.starmicronics.stario10

/** How a Star printer is reached. (Smallest form for the app's vendor path; the Star part writes the full one.) */
enum class InterfaceType { Lan, Bluetooth, BluetoothLE, Usb }
