/*
 * Exercises TaggedHolder, which wraps many unrelated payloads and picks its behaviour from the
 * payload and an integer kind. The cases are a remote call and its reply, a header dump, user-data
 * parsing, a metadata reader, providers, a latch, a logger, a lock, a menu callback, a class
 * resolver and a camera shutdown. Each test builds a payload, wraps it and asserts on the
 * payload's state afterwards.
 */
package app.bridge2

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import b7.f_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.DeleteFieldValue
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.NumericIncrementFieldValue
import com.google.firebase.firestore.ServerTimestampFieldValue
import com.google.firebase.firestore.core.ParseAccumulator
import com.google.firebase.firestore.core.ParseContext
import com.google.firebase.firestore.core.UserDataSource
import com.google.firebase.firestore.model.DatabaseId
import com.google.firebase.firestore.model.FieldPath
import com.google.firebase.firestore.model.mutation.FieldMask
import com.google.firebase.firestore.model.mutation.FieldTransform
import com.google.firebase.firestore.model.mutation.ServerTimestampOperation
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.locks.ReentrantLock

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    @Test
    fun remoteCallWritesItsParcelAndTheReplyCompletesTheTask() {
        var written: List<Any?> = emptyList()
        var callback: IBinder? = null
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // The proxy must write the interface token first; enforceInterface throws
                // otherwise.
                data.enforceInterface("test.IService")
                callback = data.readStrongBinder()
                // Records the transaction code, then an int, then the account string and flags int
                // in the order h_2 writes them.
                written = listOf(code, data.readInt(), data.readString(), data.readInt())
                reply?.writeNoException()
                return true
            }
        }
        val source = TaskCompletionSource<Any?>()
        TaggedHolder(RemoteApi("test"), z1.h_2("user@example.com", 5))
            .accept(RemoteServiceClient(RemoteServiceProxy(service, "test.IService")), source)
        // Code 2, an int 1 ahead of the request's fields, then the request's own two fields.
        assertEquals(listOf(2, 1, "user@example.com", 5), written)

        // A hand-built reply for the callback binder: its interface token, a zero int and a null
        // string.
        val answer = Parcel.obtain()
        answer.writeInterfaceToken(TaskCallback.DESCRIPTOR)
        answer.writeInt(0)
        answer.writeString(null)
        // Rewinds so that the callback reads from the token instead of past the end.
        answer.setDataPosition(0)
        callback!!.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, 0)
        assertTrue(source.task.isSuccessful)
    }

    @Test
    fun headerDumpPrintsNameValueLines() {
        val headers = io.grpc.okhttp.internal.e()
        // Alternating names and values, with an unpaired name at the end.
        headers.a.addAll(listOf("a", "1", "b", "2", "odd"))
        val holder = TaggedHolder(headers)
        // Added after wrapping; had the dump read the live list, "late" would pair with "odd" and
        // show up.
        headers.a.add("late")
        // Only complete pairs print, each as name, colon, value and a newline.
        assertEquals("a: 1\nb: 2\n", holder.toString())
    }

    private val database = DatabaseId("p", "d")
    private val parser = TaggedHolder(database, 0)

    @Test
    fun userDataParsingTurnsMapsIntoFieldValues() {
        val set = parser.parseSetData(
            mapOf("name" to "pos", "count" to 3, "nested" to mapOf("ok" to true, "list" to listOf(1.5, null)), "at" to ServerTimestampFieldValue())
        )
        // Ints come back as longs, nested maps and lists keep their shape, and a null list entry
        // survives. The server timestamp is absent from the data.
        assertEquals(mapOf("name" to "pos", "count" to 3L, "nested" to mapOf("ok" to true, "list" to listOf(1.5, null))), set.a.a.toPlain())
        // The timestamp becomes a transform on its own field path instead.
        assertEquals(listOf(FieldTransform(FieldPath(listOf("at")), ServerTimestampOperation.INSTANCE)), set.c)

        // Update data alternates paths and values; a dotted path nests.
        val update = parser.parseUpdateData(arrayListOf("a.b", 1, "gone", DeleteFieldValue(), "n", NumericIncrementFieldValue(2)))
        // Only a.b holds data: the delete has no value, and the increment goes to the transforms.
        assertEquals(mapOf("a" to mapOf("b" to 1L)), update.a.a.toPlain())
        // The mask holds the written and deleted paths but not the incremented n, whose change is
        // the single transform.
        assertEquals(setOf(FieldPath(listOf("a", "b")), FieldPath(listOf("gone"))), update.b!!.a)
        assertEquals(1, update.c.size)

        // With no mask given, merge masks every field in the input, deletes included.
        val merge = parser.parseMergeData(mapOf("x" to 1, "gone" to DeleteFieldValue()), null)
        assertEquals(setOf(FieldPath(listOf("x")), FieldPath(listOf("gone"))), merge.b!!.a)
        // A document reference parses to its full resource name under projects/p/databases/d.
        val reference = parser.parseFieldData(DocumentReference("shops/1", DocumentReference.Database(database)), ParseContext(ParseAccumulator(UserDataSource.Argument), null, false))
        assertEquals(m3.K1_2.Reference("projects/p/databases/d/documents/shops/1"), reference!!.value)
    }

    @Test
    fun userDataParsingRefusesWhatTheRulesForbid() {
        fun refuses(message: String, parse: () -> Unit) =
            assertTrue(assertThrows(IllegalArgumentException::class.java) { parse() }.message!!.contains(message))
        refuses("Nested arrays are not supported") { parser.parseSetData(mapOf("l" to listOf(listOf(1)))) }
        // Sentinels such as the server timestamp may not sit inside a list.
        refuses("not currently supported inside arrays") { parser.parseSetData(mapOf("l" to listOf(ServerTimestampFieldValue()))) }
        refuses("can only be used with update() and set() with SetOptions.merge()") { parser.parseSetData(mapOf("x" to DeleteFieldValue())) }
        refuses("can only be used with set() and update()") { parser.parseArgument(false, ServerTimestampFieldValue()) }
        refuses("Non-String Map key") { parser.parseSetData(mapOf(1 to "x")) }
        refuses("Arrays are not supported") { parser.parseSetData(mapOf("a" to intArrayOf(1))) }
        // Set data must be a map at the top level, so an array is refused.
        refuses("but it was an array") { parser.parseSetData(arrayOf(1)) }
        // A reference to a database other than p/d is refused.
        refuses("should be for database p/d") {
            parser.parseSetData(mapOf("r" to DocumentReference("a/b", DocumentReference.Database(DatabaseId("q", "d")))))
        }
        // A mask path with no matching input field is an error.
        refuses("is specified in your field mask but not in your input data") {
            parser.parseMergeData(mapOf("x" to 1), FieldMask(setOf(FieldPath(listOf("y")))))
        }
    }

    @Test
    fun metadataReaderReadsItsArguments() {
        val metadata = V6.f_2()
        val reader = TaggedHolder(metadata, 0)
        // Each call names an argument and passes its value; the reader stores the value on
        // metadata.
        reader.t(f_2("k"), 1)
        reader.t(f_2("mv"), intArrayOf(1, 9, 0))
        reader.t(f_2("xs"), "extra")
        reader.t(f_2("xi"), 48)
        // The array argument d1 yields a visitor that collects strings until e stores them.
        val d1 = reader.k(f_2("d1"))!!
        d1.c("first")
        d1.c("second")
        d1.e()
        assertEquals(V6.b_2.CLASS, metadata.g)
        assertArrayEquals(intArrayOf(1, 9, 0), metadata.a)
        assertEquals("extra", metadata.b)
        assertEquals(48, metadata.c)
        assertArrayEquals(arrayOf("first", "second"), metadata.d1)
        assertNull(reader.k(f_2("other")))
        // An unknown value for k replaces CLASS with UNKNOWN.
        reader.t(f_2("k"), 99)
        assertEquals(V6.b_2.UNKNOWN, metadata.g)
    }

    @Test
    fun providersLatchLogAndLock() {
        val instance = TaggedHolder("value", 16)
        // Kind 16 holds the value and returns it.
        assertEquals("value", instance.get())
        val delegating = TaggedHolder(null, 14)
        // Kind 14 delegates, and it throws until a delegate is set.
        assertThrows(IllegalStateException::class.java) { delegating.get() }
        TaggedHolder.setDelegate(delegating, instance)
        assertEquals("value", delegating.get())
        // A delegate may be set only once.
        assertThrows(IllegalStateException::class.java) { TaggedHolder.setDelegate(delegating, instance) }
        val context = RuntimeEnvironment.getApplication()
        // Kind 15 returns an object whose a is the context taken from the inner holder.
        assertSame(context, (TaggedHolder(TaggedHolder(context, 0), 15).get() as p1.e).a)
        // Kind 17 builds the event-store database helper from the provider's context.
        val store = TaggedHolder(javax.inject.Provider<Any?> { context }, 17).get() as u1.j_2
        assertEquals("com.google.android.datatransport.events", store.databaseName)

        val latch = TaggedHolder(z.O1_2())
        latch.markCreated()
        assertEquals(z.Q1_2.CREATED, (latch.payload as F7.d_2).value)
        (latch.payload as F7.d_2).value = z.Q1_2.CREATING
        // Called again from CREATING, markCreated throws a NullPointerException.
        assertThrows(NullPointerException::class.java) { latch.markCreated() }

        ShadowLog.clear()
        val log = TaggedHolder(d4.d_2(false), 0)
        // With the flag off, the debug message is not logged, while the warning is logged
        // regardless.
        log.C("hidden")
        log.D("warned")
        (log.payload as d4.d_2).a = true
        log.C("shown")
        // Only the warning and the debug message sent after the flag was set reach the log, in
        // that order.
        assertEquals(listOf(Log.WARN to "warned", Log.DEBUG to "shown"), ShadowLog.getLogsForTag("PostHog").map { it.type to it.msg })

        val lock = TaggedHolder(ReentrantLock(), 0)
        lock.lock()
        assertTrue((lock.payload as ReentrantLock).isHeldByCurrentThread)
        lock.unlock()
    }

    @Test
    fun menuCallbackClosesTheRootMenuAndSkipsItsOwnSubmenu() {
        val presenter = androidx.appcompat.widget.b_2()
        val seen = ArrayList<Any?>()
        presenter.e = object : k.n_2 {
            override fun d(menu: k.i?, allMenusAreClosing: Boolean) { seen.add(menu) }
            override fun y(subMenu: k.i?): Boolean = seen.add(subMenu)
        }
        val root = k.i()
        val sub = k.s_2(root, "item")
        val holder = TaggedHolder(presenter, 0)
        // d closes the submenu's root and still reports the submenu itself to the callback.
        holder.d(sub, true)
        assertTrue(root.closed)
        // y forwards to the callback and returns its answer, here true.
        assertTrue(holder.y(sub))
        presenter.c = sub
        // Once the submenu is the presenter's c, y answers false without calling the callback, so
        // seen holds sub twice, not three times.
        assertTrue(!holder.y(sub))
        assertEquals(listOf(sub, sub), seen)
    }

    @Test
    fun resolveClassFindsTopLevelAndNestedClasses() {
        class Inner
        // Maps a package to files to classes, with Inner nested in a class named after this test.
        val outer = D6.f_2(f_2("TaggedHolderTest"), listOf(D6.f_2(f_2("Inner"), emptyList())))
        val resolver = TaggedHolder(P6.c_2(mapOf("app.bridge2" to listOf(Q6.q_2(listOf(outer))))), 0)
        assertSame(outer, resolver.resolveClass(J6.n_2(TaggedHolderTest::class.java)))
        // A class outside every mapped package resolves to null.
        assertNull(resolver.resolveClass(J6.n_2(String::class.java)))
    }

    @Test
    fun shutdownClearsTheProviderAndStopsTheCameraLibrary() {
        val cameraX = F.B_2(null)
        cameraX.p = F.A_2.INITIALIZED
        val provider = b0.e(cameraX, RuntimeEnvironment.getApplication())
        // Registers the provider with cameraX so that the shutdown has something to remove.
        cameraX.n.n.add(L.J_2(provider))
        provider.k.add("preview")
        provider.i["id"] = "info"
        // onFailure shuts cameraX down, clears the provider's k, i and f, and completes its e.
        TaggedHolder(provider, 0).onFailure(RuntimeException())
        assertEquals(F.A_2.SHUTDOWN, cameraX.p)
        assertTrue(cameraX.n.n.isEmpty() && provider.k.isEmpty() && provider.i.isEmpty())
        assertNull(provider.f)
        assertTrue((provider.e as o2.b_2).isDone)

        val initializing = F.B_2(null)
        initializing.p = F.A_2.INITIALIZING
        // Shutting down while cameraX is still initializing throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { TaggedHolder(b0.e(initializing, null), 0).onFailure(RuntimeException()) }
    }
}
