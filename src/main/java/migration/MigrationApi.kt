/*
 * The transform is a MigrationUpdate; the result is left untyped.
 */
package migration

/** Updates the stored data through a transform. */
interface MigrationApi {
    suspend fun updateData(transform: MigrationUpdate): Any?
}
