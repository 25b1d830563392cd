// Stand-in for Firestore's SQLite persistence (obfuscated U_2; firebase-firestore is not served): the
// tables the overlay migration reads and writes, with a remote document cache (f), per-user mutation
// queues (d), index managers (c) and overlay caches (b). Documents and writes are JSON strings by path.
package com.google.firebase.firestore.local

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import auth.Account
import batch.BatchStore
import batch.MutationBatch
import java.util.function.Consumer

class U_2(private val db: SQLiteDatabase) {
    init {
        db.execSQL("CREATE TABLE IF NOT EXISTS data_migrations (migration_name TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE IF NOT EXISTS mutations (uid TEXT, batch_id INTEGER, path TEXT, contents TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY, contents TEXT)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS document_overlays (uid TEXT, path TEXT, largest_batch_id INTEGER, " +
                "overlay TEXT, PRIMARY KEY (uid, path))"
        )
    }

    @JvmField
    val f = RemoteDocuments(db)

    fun r(sql: String) = Query(db, sql)

    fun q(sql: String, vararg args: String) = db.execSQL(sql, args)

    fun c(account: Account) = IndexManager(account.uid)

    fun d(account: Account, indexManager: IndexManager) = MutationQueue(db, account.uid, indexManager)

    fun b(account: Account) = OverlayCache(db, account.uid)

    class Query(private val db: SQLiteDatabase, private val sql: String) {
        /** Hands each row to consumer. */
        fun M(consumer: Consumer<Cursor>) = h0().use { cursor ->
            while (cursor.moveToNext()) consumer.accept(cursor)
        }

        /** The rows as a cursor, which the caller closes. */
        fun h0(): Cursor = db.rawQuery(sql, null)
    }

    class RemoteDocuments(private val db: SQLiteDatabase) {
        /** The contents of each key's document, null for a document the cache does not hold. */
        fun J(keys: Set<Any?>): Map<String, String?> {
            val documents = LinkedHashMap<String, String?>()
            for (key in keys) {
                val path = key as String
                db.rawQuery("SELECT contents FROM remote_documents WHERE path = ?", arrayOf(path)).use { cursor ->
                    documents[path] = if (cursor.moveToFirst()) cursor.getString(0) else null
                }
            }
            return documents
        }
    }

    class IndexManager(val uid: String)

    class MutationQueue(
        private val db: SQLiteDatabase,
        private val uid: String,
        val indexManager: IndexManager,
    ) : BatchStore {
        override fun allBatches(): List<MutationBatch> {
            val writes = LinkedHashMap<Int, MutableMap<String, String>>()
            db.rawQuery("SELECT batch_id, path, contents FROM mutations WHERE uid = ? ORDER BY batch_id, rowid", arrayOf(uid))
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        writes.getOrPut(cursor.getInt(0)) { LinkedHashMap() }[cursor.getString(1)] = cursor.getString(2)
                    }
                }
            return writes.map { (batchId, batchWrites) -> MutationBatch(batchId, batchWrites) }
        }
    }

    class OverlayCache(private val db: SQLiteDatabase, private val uid: String) {
        fun save(path: String, largestBatchId: Int, overlay: String) {
            db.execSQL(
                "INSERT OR REPLACE INTO document_overlays (uid, path, largest_batch_id, overlay) VALUES (?, ?, ?, ?)",
                arrayOf<Any>(uid, path, largestBatchId, overlay),
            )
        }
    }
}
