package app.core

import migration.MigrationApi
import migration.MigrationUpdate

suspend fun runAllCollectingErrors(list: List<*>, initializer: MigrationApi) {
	val runList = ArrayList<suspend () -> Unit>()
	// updateData fills runList. The steps run afterwards in list order.
	initializer.updateData(MigrationUpdate(list, runList, null))
	// Every step runs; the first failure is thrown with the later ones suppressed in it.
	var ex: Throwable? = null
	for (it in runList) {
		try {
			it()
		} catch (t: Throwable) {
			if (ex == null) {
				ex = t
			} else {
				ex.addSuppressed(t)
			}
		}
	}
	if (ex != null) throw ex
}
