package com.starmicronics.stario10

import discovery.BluetoothDiscovery
import discovery.CompositeDiscovery
import discovery.LanDiscovery
import discovery.UsbDiscovery
import app.error.BleException
import app.error.messages.MessageCode
import device.util.captureCaller
import android.content.Context
import androidx.annotation.Keep

/**
 * A factory object that creates [DiscoveryManager] instances based on specified [InterfaceType].
 */
open class StarDeviceDiscoveryManagerFactory {

    @Keep
    companion object {

        /**
         * Builds the manager for a single type; any type without its own branch throws
         * BleException.
         */
        private fun create(interfaceType: InterfaceType, context: Context): DiscoveryManager {
            captureCaller().debug { "create(interfaceType: $interfaceType)" }
            return when (interfaceType) {
                InterfaceType.Lan -> LanDiscovery(context)
                InterfaceType.Bluetooth -> BluetoothDiscovery(context)
                InterfaceType.Usb -> {
                    CompositeDiscovery(
                        listOf(
                            UsbDiscovery(context, 0),
                            UsbDiscovery(context, 1),
                        ),
                        context,
                    )
                }
                else -> {
                    val error = BleException(MessageCode.NotSupportedInterface.message(), 0)
                    captureCaller().debug { error.toString() }
                    throw error
                }
            }
        }

        /**
         * Returns a [DiscoveryManager] instance for the specified interface types.
         *
         * @param interfaceTypes The interface types to create a discovery manager for.
         * @param context The Android context.
         * @return The created [DiscoveryManager] instance.
         * @throws BleException If [interfaceTypes] is empty.
         */
        fun create(
            interfaceTypes: List<InterfaceType>,
            context: Context
        ): DiscoveryManager {
            captureCaller().debug { "create(interfaceTypes: $interfaceTypes)" }
            // An empty list is rejected here, before interfaceTypes[0] below could be indexed.
            if (interfaceTypes.isEmpty()) {
                val error = BleException(MessageCode.InterfaceIsNotSpecified.message(), 0)
                captureCaller().debug { error.toString() }
                throw error
            }

            // Duplicates are dropped first, so a list like [Lan, Lan] yields a single LanDiscovery
            // instead of a composite of one.
            if (interfaceTypes.distinct().size == 1) {
                return create(interfaceTypes[0], context)
            }

            // Each distinct type gets one child manager, in first-seen order; an unsupported type
            // throws before the composite is built.
            return CompositeDiscovery(
                interfaceTypes.distinct().map { interfaceType -> create(interfaceType, context) },
                context
            )
        }
    }
}
