/*
 * MigrationUpdate calls shouldMigrate, queues cleanUp, then calls migrate; data stays untyped
 * throughout.
 */
package migration

/** One data migration: whether it applies, the migration itself, and its clean-up. */
interface DataMigration {
    suspend fun shouldMigrate(data: Any?): Boolean

    suspend fun migrate(data: Any?): Any?

    suspend fun cleanUp()
}
