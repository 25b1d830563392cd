/*
 * Only two services are defined, and a printer is driven through either ATService or PrintService.
 */
package app.bluetooth

/** The GATT service a BLE printer is driven through. */
enum class ServiceType {
    ATService,
    PrintService,
}
