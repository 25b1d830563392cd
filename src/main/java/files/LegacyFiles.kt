/*
 * Checks for the legacy events file and deletes it, logging a debug line when the file is absent
 * or cannot be deleted.
 */
package files

import events.EventClient
import java.io.File

object LegacyFiles {
    fun exists(client: EventClient, file: File): Boolean {
        val exists = file.exists()
        if (!exists) client.logger.logDebug("No legacy events file at ${file.path}.")
        return exists
    }

    fun delete(file: File, client: EventClient) {
        if (!file.delete()) client.logger.logDebug("Could not delete ${file.path}.")
    }
}
