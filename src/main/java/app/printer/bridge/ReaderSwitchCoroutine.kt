/*
 * Runs prepare, then handleReader for the given key, then release, each launched in the
 * connection's scope and awaited before the next step; release runs even if reading fails.
 */
package app.printer.bridge

import app.printer.star.StarPrinterConnection
import device.util.captureCaller
import kotlinx.coroutines.launch

internal suspend fun StarPrinterConnection.readerSwitch(usbReaderKey: String) {
  captureCaller().info { "prepare: $this" }
  scope.launch { prepare() }.join()
  try {
    captureCaller().info { "reader: $usbReaderKey" }
    scope.launch { handleReader(usbReaderKey) }.join()
  } finally {
    // Failures while releasing are swallowed so the original outcome is kept
    runCatching {
      captureCaller().info { "release" }
      scope.launch { release() }.join()
    }
  }
}
