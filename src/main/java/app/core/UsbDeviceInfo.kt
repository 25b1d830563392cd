package app.core

/**
 * What the USB scanner classification decides for one device: bind a reader
 * (app.printer.bridge.BindRequest) or skip it (app.printer.bridge.SkipRequest).
 */
abstract class UsbDeviceInfo
