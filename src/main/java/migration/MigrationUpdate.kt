/*
 * Migrations run in list order, each seeing the data that the previously applied one returned;
 * skipped ones pass the data through unchanged.
 */
package migration

import kotlin.coroutines.Continuation

/**
 * The update that runs [migrations] (each a [DataMigration]) over the data in order, applying
 * those that should migrate and adding each one's clean-up to [cleanUps]. [completion] is the
 * continuation the update is created for; null when created to be invoked later.
 */
class MigrationUpdate(
    private val migrations: List<*>,
    private val cleanUps: ArrayList<suspend () -> Unit>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) {
    suspend operator fun invoke(startingData: Any?): Any? {
        var data = startingData
        for (item in migrations) {
            // A list element that is not a DataMigration throws ClassCastException here, which
            // stops the loop.
            val migration = item as DataMigration
            if (migration.shouldMigrate(data)) {
                // The clean-up is queued before migrate runs, so it is recorded even when migrate
                // then throws.
                cleanUps.add { migration.cleanUp() }
                data = migration.migrate(data)
            }
        }
        return data
    }
}
