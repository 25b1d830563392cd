/*
 * Turns plain Java objects into Firestore document values and field-mask and transform lists, and
 * also serves many unrelated callback, provider and lock roles. The role is fixed by `kind` and by
 * which constructor ran, and every method casts `payload` to the type it expects, so each method
 * only works on an instance built for that role. For parsing, `parseSetData`, `parseMergeData`,
 * `parseUpdateData` and `parseArgument` each create a `ParseAccumulator` tagged with a
 * `UserDataSource`. They then pass input through `parseDocumentData` or `parseFieldData` into the
 * recursive `parseValue`, which records written paths in `accumulator.c` and transforms through
 * `context.d`. The results are packed into a `ParsedUserData`, and `parseValue` needs `payload` to
 * be the `DatabaseId` that document references are checked against.
 */
package app.bridge2

import F.A_2
import L.V_2
import L.y0_2
import Y1.P6_2
import Y1.d5_2
import Y1.f7_2
import Z1.I5_2
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.Log
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.FutureCallback
import com.google.firebase.firestore.ArrayRemoveFieldValue
import com.google.firebase.firestore.ArrayUnionFieldValue
import com.google.firebase.firestore.DeleteFieldValue
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.NumericIncrementFieldValue
import com.google.firebase.firestore.ServerTimestampFieldValue
import com.google.firebase.firestore.core.ParseAccumulator
import com.google.firebase.firestore.core.ParseContext
import com.google.firebase.firestore.core.ParsedUserData
import com.google.firebase.firestore.core.UserDataSource
import com.google.firebase.firestore.model.BasePath
import com.google.firebase.firestore.model.DatabaseId
import com.google.firebase.firestore.model.FieldPath
import com.google.firebase.firestore.model.ObjectValue
import com.google.firebase.firestore.model.Values
import com.google.firebase.firestore.model.mutation.ArrayRemoveOperation
import com.google.firebase.firestore.model.mutation.ArrayUnionOperation
import com.google.firebase.firestore.model.mutation.FieldMask
import com.google.firebase.firestore.model.mutation.FieldTransform
import com.google.firebase.firestore.model.mutation.NumericIncrementTransformOperation
import com.google.firebase.firestore.model.mutation.ServerTimestampOperation
import com.google.firebase.firestore.pipeline.Expression
import com.google.firebase.firestore.util.Assert
import com.google.firebase.firestore.util.CustomClassMapper
import com.google.firebase.firestore.util.ErrorPath
import com.google.protobuf.NullValue
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Provider
import k.s_2
import m3.K1_2
import m3.p0_2
import app.network.J_2
import z.O1_2
import z.Q1_2

// Shared holder whose payload and behaviour depend on [kind].
class TaggedHolder : RemoteCall<Any?, Any?>, U6.m_2, FutureCallback<Any?>, J_2,
    io.flutter.plugin.editing.a_2, k.n_2, l.j_2, Provider<Any?>, q1.b_2, r7.m_2, y0_2 {

    /**
     * Fixed at construction; selects the branch taken by `get()` and `toString()` and, in the
     * single-Int constructor, the initial payload.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose meaning depends on the role; a method called on an instance built for
     * another role fails with a ClassCastException on its cast.
     */
    @JvmField
    var payload: Any? = null

    /**
     * `mode` is ignored and `payload` stays null.
     */
    constructor(kind: Int, mode: Boolean) {
        this.kind = kind
    }

    /**
     * `api` is not stored; `options` becomes the payload that `accept()` casts to `z1.h_2`.
     */
    constructor(api: RemoteApi, options: z1.h_2) {
        kind = 0
        payload = options
    }

    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Kind 19 starts with an unset AtomicBoolean, kind 22 with an empty HashMap, and any other
     * kind with the result of the `s.b_2.a` lookup, which may be null.
     */
    constructor(kind: Int) {
        this.kind = kind
        payload = when (kind) {
            19 -> AtomicBoolean(false)
            22 -> HashMap<Any?, Any?>()
            else -> s.b_2.a(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
        }
    }

    constructor(config: V_2) {
        kind = 23
        payload = config
    }

    /**
     * Kind 10 copies the header list into a String array, which `toString()` reads as alternating
     * name and value entries.
     */
    constructor(builder: io.grpc.okhttp.internal.e) {
        kind = 10
        val headers = builder.a as ArrayList<*>
        payload = headers.toArray(arrayOfNulls<String>(headers.size))
    }

    /**
     * The argument is not stored; the payload starts as what `Y1.d0_2.c` returns for
     * `Q1_2.PENDING`.
     */
    constructor(concurrentSequencer: O1_2) {
        kind = 24
        payload = Y1.d0_2.c(Q1_2.PENDING)
    }

    /**
     * Always returns null.
     */
    override fun A(classId: b7.a_2, name: b7.f_2): U6.m_2? = null

    /**
     * Debug lines are written only while flag `a` of the `d4.d_2` payload is true, whereas `D`
     * below writes warnings unconditionally.
     */
    override fun C(message: String) {
        if ((payload as d4.d_2).a) {
            Log.println(Log.DEBUG, "PostHog", message)
        }
    }

    override fun D(message: String) {
        Log.println(Log.WARN, "PostHog", message)
    }

    // The constructor does not keep the sequencer, so this always fails.
    suspend fun beginCreating() {
        throw NullPointerException()
    }

    /**
     * Arrays are rejected before conversion, and the converted value must pass `Y()`; otherwise
     * the error names the input's class.
     */
    fun parseDocumentData(input: Any, context: ParseContext): ObjectValue {
        if (input.javaClass.isArray) {
            throw IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was an array")
        }
        val value = parseValue(CustomClassMapper.convertToPlainJavaTypes(input, ErrorPath.EMPTY), context)
        if (!value!!.Y()) {
            throw IllegalArgumentException(
                "Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: "
                    + input.javaClass.name
            )
        }
        return ObjectValue(value)
    }

    /**
     * POJOs are first reduced by CustomClassMapper to plain maps, lists and scalars, so
     * `parseValue` only sees those shapes.
     */
    fun parseFieldData(input: Any?, context: ParseContext): K1_2? {
        return parseValue(CustomClassMapper.convertToPlainJavaTypes(input, ErrorPath.EMPTY), context)
    }

    /**
     * All elements share one Argument accumulator, but each gets a fresh context with a null path
     * and the `true` flag, the same setup `parseValue` uses for list elements.
     */
    fun parseArguments(list: List<*>): ArrayList<K1_2?> {
        val accumulator = ParseAccumulator(UserDataSource.Argument)
        val result = ArrayList<K1_2?>(list.size)
        for (i in list.indices) {
            result.add(parseFieldData(list[i], ParseContext(accumulator, null, true)))
        }
        return result
    }

    /**
     * Recursive; returns null when the input produces a transform or a merge delete rather than a
     * stored value, and a null path means the value sits inside a list.
     */
    fun parseValue(input: Any?, context: ParseContext): K1_2? {
        val path = context.c
        val accumulator = context.b
        if (input is Map<*, *>) {
            // An empty map still adds its path to the mask, so `{"a": {}}` records `a` and writes
            // an empty map; the root path is never added because it is empty.
            if (input.isEmpty()) {
                if (path != null && !path.isEmpty()) {
                    accumulator.c.add(path)
                }
                val builder = K1_2.c0()
                builder.j(p0_2.u())
                return builder.b() as K1_2
            }
            val fields = p0_2.z()
            for ((key, value) in input.entries) {
                // Keys must be Strings, because each key becomes a field-path segment.
                if (key !is String) {
                    throw context.h(String.format("Non-String Map key (%s) is not allowed", key))
                }
                // Inside lists the path stays null, which later makes any FieldValue sentinel
                // there fail.
                val childPath = if (path == null) null else path.d(key) as FieldPath
                val childContext = ParseContext(accumulator, childPath, false)
                childContext.y(key)
                val parsed = parseValue(value, childContext)
                // Null results are left out, so a key holding a transform or delete is absent from
                // the stored map.
                if (parsed != null) {
                    fields.f(key, parsed)
                }
            }
            val builder = K1_2.c0()
            builder.i(fields)
            return builder.b() as K1_2
        }
        if (input is FieldValue) {
            // Sentinels are checked in order: first the context must allow them through `n()`,
            // then they must not be inside a list.
            if (!context.n()) {
                throw context.h(input.a() + "() can only be used with set() and update()")
            }
            if (path == null) {
                throw context.h(input.a() + "() is not currently supported inside arrays")
            }
            // A delete is only kept under merge-set, where it goes into the mask with no value so
            // that the field is cleared.
            if (input is DeleteFieldValue) {
                val dataSource = accumulator.b
                if (dataSource == UserDataSource.MergeSet) {
                    accumulator.c.add(path)
                    return null
                }
                if (dataSource == UserDataSource.Update) {
                    // Top-level update deletes are consumed by `parseUpdateData` before parsing,
                    // so reaching this point means the delete is nested.
                    Assert.hardAssert("FieldValue.delete() at the top level should have already been handled.", path.a.size > 0)
                    throw context.h("FieldValue.delete() can only appear at the top level of your update data")
                }
                throw context.h("FieldValue.delete() can only be used with update() and set() with SetOptions.merge()")
            }
            // Each transform is registered at its path through `context.d`, and null is returned
            // so no plain value is written there.
            if (input is ServerTimestampFieldValue) {
                context.d(path, ServerTimestampOperation.INSTANCE)
                return null
            }
            if (input is ArrayUnionFieldValue) {
                // Union and remove elements are parsed as plain arguments, so sentinels and nested
                // lists inside them are rejected.
                val elements = parseArguments(input.c)
                context.d(path, ArrayUnionOperation(elements))
                return null
            }
            if (input is ArrayRemoveFieldValue) {
                val elements = parseArguments(input.c)
                context.d(path, ArrayRemoveOperation(elements))
                return null
            }
            if (input !is NumericIncrementFieldValue) {
                Assert.fail("Unknown FieldValue type: %s", input.javaClass.name)
                throw NullPointerException()
            }
            // The increment operand is parsed as a non-array argument.
            val operand = parseArgument(false, input.c)
            context.d(path, NumericIncrementTransformOperation(operand))
            return null
        }
        // Every non-sentinel value outside a list records its path in the mask, for example a
        // scalar at `a.b` adds `a.b`.
        if (path != null) {
            accumulator.c.add(path)
        }
        if (input is List<*>) {
            // A list nested in a list is rejected except for the ArrayArgument source.
            if (context.a && accumulator.b != UserDataSource.ArrayArgument) {
                throw context.h("Nested arrays are not supported")
            }
            val values = m3.f_2.z()
            for (element in input) {
                var parsed = parseValue(element, ParseContext(accumulator, null, true))
                // A null element result is stored as a null value.
                if (parsed == null) {
                    val nullBuilder = K1_2.c0()
                    nullBuilder.d()
                    K1_2.A(nullBuilder.b as K1_2, NullValue.NULL_VALUE)
                    parsed = nullBuilder.b() as K1_2
                }
                values.f(parsed)
            }
            val builder = K1_2.c0()
            builder.f(values)
            return builder.b() as K1_2
        }
        // A Java null becomes the stored null value.
        if (input == null) {
            return Values.NULL_VALUE
        }
        if (input.javaClass.isArray) {
            throw context.h("Arrays are not supported; use a List instead")
        }
        // A reference must target the same database as the `DatabaseId` payload; on mismatch, both
        // ids appear in the error as `a/b`.
        if (input is DocumentReference) {
            val databaseId = input.b.c
            val expected = payload as DatabaseId
            if (databaseId == expected) {
                return Values.refValue(input)
            }
            throw context.h(
                "Document reference is for database ${databaseId.a}/${databaseId.b}" +
                    " but should be for database ${expected.a}/${expected.b}"
            )
        }
        if (input is Expression) {
            throw context.h("Pipeline expressions are not supported user objects")
        }
        // Any remaining type goes to `Values.h`, and its IllegalArgumentException is rethrown as a
        // context error with the class name.
        try {
            return Values.h(input)
        } catch (ex: IllegalArgumentException) {
            throw context.h("Unsupported type: " + input.javaClass.name)
        }
    }

    /**
     * Without a mask, the result keeps every written path and transform; with a mask, each mask
     * field must be covered by the input and transforms are narrowed to the mask.
     */
    fun parseMergeData(input: Any, fieldMask: FieldMask?): ParsedUserData {
        val accumulator = ParseAccumulator(UserDataSource.MergeSet)
        val fieldMaskPaths = accumulator.c
        val fieldTransforms = accumulator.d
        val data = parseDocumentData(input, ParseContext(accumulator, FieldPath.EMPTY_PATH, false))
        if (fieldMask != null) {
            val maskPaths = fieldMask.a as Set<FieldPath>
            // A mask field passes when its `l()` test succeeds against some written path or some
            // transform path; otherwise the input lacks that field and parsing fails.
            outer@ for (field in maskPaths) {
                for (path in fieldMaskPaths) {
                    if (field.l(path)) {
                        continue@outer
                    }
                }
                for (transform in fieldTransforms) {
                    if (field.l(transform.a)) {
                        continue@outer
                    }
                }
                throw IllegalArgumentException(
                    "Field '" + field.g() + "' is specified in your field mask but not in your input data."
                )
            }
            // Only transforms whose path passes `l()` for some mask field are kept, so transforms
            // outside the mask are dropped.
            val filtered = ArrayList<FieldTransform>()
            for (transform in fieldTransforms) {
                val transformPath = transform.a
                for (field in maskPaths) {
                    if (field.l(transformPath)) {
                        filtered.add(transform)
                        break
                    }
                }
            }
            return ParsedUserData(data, fieldMask, Collections.unmodifiableList(filtered))
        }
        return ParsedUserData(data, FieldMask(fieldMaskPaths), Collections.unmodifiableList(fieldTransforms))
    }

    /**
     * ArrayArgument lets nested lists through, and the asserts require a value with no transforms
     * recorded.
     */
    fun parseArgument(allowArrays: Boolean, input: Any?): K1_2? {
        val accumulator = ParseAccumulator(if (allowArrays) UserDataSource.ArrayArgument else UserDataSource.Argument)
        val parsed = parseFieldData(input, ParseContext(accumulator, FieldPath.EMPTY_PATH, false))
        Assert.hardAssert("Parsed data should not be null.", parsed != null)
        Assert.hardAssert("Field transforms should have been disallowed.", accumulator.d.isEmpty())
        return parsed
    }

    /**
     * No-op.
     */
    override fun L(name: b7.f_2, enumClassId: b7.a_2, enumEntryName: b7.f_2) {}

    /**
     * A plain set has a null mask, and the transforms are still returned.
     */
    fun parseSetData(input: Any): ParsedUserData {
        val accumulator = ParseAccumulator(UserDataSource.Set)
        val data = parseDocumentData(input, ParseContext(accumulator, FieldPath.EMPTY_PATH, false))
        return ParsedUserData(data, null, Collections.unmodifiableList(accumulator.d))
    }

    /**
     * Takes alternating field and value entries; for example, `["a.b", 1, "c", delete]` gives mask
     * {a.b, c} and data {a: {b: 1}}.
     */
    fun parseUpdateData(fieldsAndValues: ArrayList<*>): ParsedUserData {
        Assert.hardAssert("Expected fieldAndValues to contain an even number of elements", fieldsAndValues.size % 2 == 0)
        val accumulator = ParseAccumulator(UserDataSource.Update)
        val fieldMaskPaths = accumulator.c
        val root: BasePath? = FieldPath.EMPTY_PATH
        val data = ObjectValue()
        val iterator = fieldsAndValues.iterator()
        while (iterator.hasNext()) {
            val field = iterator.next()
            val value = iterator.next()
            val isString = field is String
            Assert.hardAssert("Expected argument to be String or FieldPath.", isString || field is com.google.firebase.firestore.FieldPath)
            // String fields are split on dots, while FieldPath arguments keep their segments as
            // given.
            val path: FieldPath = if (isString) {
                com.google.firebase.firestore.FieldPath.fromDotSeparatedPath(field as String).internalPath
            } else {
                (field as com.google.firebase.firestore.FieldPath).internalPath
            }
            // A top-level delete only enters the mask with no data, which removes the field.
            if (value is DeleteFieldValue) {
                fieldMaskPaths.add(path)
                continue
            }
            // `root` is the empty path, so `childPath` is always built and each of its segments is
            // passed to the context before parsing.
            val childPath = if (root == null) null else root.c(path) as FieldPath
            val childContext = ParseContext(accumulator, childPath, false)
            if (childPath != null) {
                var i = 0
                while (i < childPath.a.size) {
                    childContext.y(childPath.k(i))
                    i++
                }
            }
            val parsed = parseFieldData(value, childContext)
            // Only values that produce data are added to both the mask and `data`, while
            // transforms reach the result through `accumulator.d`.
            if (parsed != null) {
                fieldMaskPaths.add(path)
                data.g(path, parsed)
            }
        }
        return ParsedUserData(data, FieldMask(fieldMaskPaths), Collections.unmodifiableList(accumulator.d))
    }

    /**
     * The payload must be an `F7.d_2`, whose state is swapped to CREATED atomically through
     * `F7.d_2.b`.
     */
    fun markCreated() {
        val state = payload as F7.d_2
        // Fails if creation was still in progress.
        if (F7.d_2.b.getAndSet(state, Q1_2.CREATED) == Q1_2.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * Returns null unless `S6.f_2.SOURCE` is set. A top-level class is looked up in the scope
     * found from `payload` and `classId.e()`. A nested class is found by resolving its outer class
     * recursively and then looking up its name in the outer class's member scope.
     */
    fun resolveClass(javaClass: J6.n_2): D6.f_2? {
        val classId = javaClass.d()
        if (S6.f_2.SOURCE != null) {
            val declaringClass = javaClass.a.declaringClass
            val outer = if (declaringClass == null) null else J6.n_2(declaringClass)
            if (outer == null) {
                val packageFragment = b6.l_2.A(P6_2.b((payload as P6.c_2).b(classId.e()))) as Q6.q_2?
                if (packageFragment != null) {
                    val scope = packageFragment.i_2.d
                    return scope.v(javaClass.getName(), javaClass)
                }
            } else {
                val outerDescriptor = resolveClass(outer)
                val memberScope = outerDescriptor?.X()
                val descriptor = memberScope?.d(javaClass.getName(), L6.b_2.FROM_JAVA_LOADER)
                if (descriptor is D6.f_2) {
                    return descriptor
                }
            }
        }
        return null
    }

    /**
     * Writes the interface token, a binder wrapping the TaskCompletionSource and the `z1.h_2`
     * payload into a Parcel, then hands it to the proxy's `h`.
     */
    override fun accept(result: Any?, value: Any?) {
        val helper = payload as z1.h_2
        val capability = result as RemoteServiceClient
        val source = value as TaskCompletionSource<*>
        val callback = TaskCallback(source, 0)
        val intent = capability.i() as RemoteServiceProxy
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(intent.c)
        parcel.writeStrongBinder(callback)
        ParcelWriter.c(parcel, helper)
        intent.h(parcel, 2)
    }

    /**
     * For an `s_2` capability, `c(false)` is called on `v.j()` first, and then the call is
     * forwarded to the payload's delegate `e`, if present.
     */
    override fun d(capability: k.i?, shouldConfirm: Boolean) {
        when (capability) {
            is s_2 -> capability.v.j().c(false)
            null -> {}
        }
        (payload as androidx.appcompat.widget.b_2).e
            ?.d(capability, shouldConfirm)
    }

    override fun e() {}

    /**
     * Kind 14 delegates to the provider set by `setDelegate` and throws if none is set. Kind 15
     * reads a Context from a nested holder. Kind 16 returns the payload itself. Any other kind
     * builds a `u1.j_2` from a provided Context.
     */
    override fun get(): Any? = when (kind) {
        14 -> {
            val provider = payload as Provider<*>?
            if (provider == null) {
                throw IllegalStateException()
            }
            provider.get()
        }
        15 -> p1.e(
            (payload as TaggedHolder).payload as Context,
            W6.B_2(17),
            W6.z_2()
        )
        16 -> payload
        else -> u1.j_2(
            4,
            (payload as Provider<*>).get() as Context,
            "com.google.android.datatransport.events"
        )
    }

    /**
     * Only `d1` and `d2` map to annotation visitors, with indices 0 and 1; other names give null.
     */
    override fun k(name: b7.f_2): U6.n_2? = when (name.b()) {
        "d1" -> V6.c_2(this, 0)
        "d2" -> V6.c_2(this, 1)
        else -> null
    }

    /**
     * `lock` and `unlock` both use the ReentrantLock payload, so each lock needs a matching unlock
     * on the same thread.
     */
    override fun lock() {
        (payload as ReentrantLock).lock()
    }

    /**
     * Only casts the result; success has no other effect.
     */
    override fun onSuccess(result: Any?) {
        result as Void?
    }

    override fun p(name: b7.f_2, value: g7.f_2) {}

    /**
     * Fills the `V6.f_2` payload by name and ignores values of the wrong type; for `k`, a null
     * enum entry falls back to UNKNOWN.
     */
    override fun t(name: b7.f_2, value: Any?) {
        val holder = payload as V6.f_2
        when (name.b()) {
            "k" -> if (value is Int) {
                holder.g = (V6.b_2.a()[value] as V6.b_2?) ?: V6.b_2.UNKNOWN
            }
            "mv" -> if (value is IntArray) holder.a = value
            "xs" -> if (value is String) holder.b = value
            "xi" -> if (value is Int) holder.c = value
            "pn" -> {} // ignored
        }
    }

    /**
     * For kind 10 the array is printed as `name: value` lines; for example, `["Host", "x",
     * "Accept", "y"]` gives `Host: x\nAccept: y\n`, and an odd trailing entry is dropped because
     * size / 2 rounds down.
     */
    override fun toString(): String = when (kind) {
        10 -> {
            buildString {
                val values = payload as Array<String>
                repeat(values.size / 2) { index: Int ->
                    val offset = index * 2
                    append("${values.getOrNull(offset)}: ${values.getOrNull(offset + 1)}\n")
                }
            }
        }
        else -> super.toString()
    }

    /**
     * Valid only for the kind 23 instance built from a `V_2`.
     */
    override fun u(): V_2 = payload as V_2

    override fun unlock() {
        (payload as ReentrantLock).unlock()
    }

    override fun onFailure(e: Throwable) {
        val request = payload as b0.e
        val task = A.l_2(request, 25)
        // If `d5_2.b()` holds, the task runs inline; otherwise it is posted to the main looper
        // with the latch, and this thread waits up to 30000 ms, wrapping an interrupt in `F1.b_2`.
        if (d5_2.b()) {
            task.run()
        } else {
            val latch = CountDownLatch(1)
            I5_2.e(
                "Unable to post to main thread",
                Handler(Looper.getMainLooper()).post(A.n_2(20, task, latch))
            )
            try {
                if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                    throw IllegalStateException("Timeout to wait main thread execution")
                }
            } catch (ex: InterruptedException) {
                throw F1.b_2(ex)
            }
        }
        val cameraX = request.f as F.B_2?
        val b2: o2.b_2 = if (cameraX != null) {
            // Removes the entries whose `a` is this request before the camera state is changed.
            cameraX.n.n.removeAll { filter -> (filter as L.J_2).a == request }
            val camera = request.f as F.B_2
            synchronized(camera.b) {
                camera.e_2.removeCallbacksAndMessages("retry_token")
                // Ordinal 0 marks SHUTDOWN and uses `Q.h_2.c`. Ordinal 1 throws. Ordinals 2 and 3
                // mark SHUTDOWN and build a new `q`. Any other ordinal returns the existing `q`.
                val ordinal = camera.p.ordinal
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                    }
                    if (ordinal == 2 || ordinal == 3) {
                        camera.p = A_2.SHUTDOWN
                        F.B_2.a(camera.r)
                        camera.q = f7_2.a(D4.g(camera, 4))
                    }
                    camera.q
                } else {
                    camera.p = A_2.SHUTDOWN
                    Q.h_2.c
                }
            }
        } else {
            Q.h_2.c
        }
        // Resets the request under its own lock: `d` is cleared, `e` takes the shutdown result,
        // and both collections are emptied before `h(null, null)` runs.
        synchronized(request.b) {
            request.d = null
            request.e = b2
            (request.i as HashMap<*, *>).clear()
            (request.j as HashSet<*>).clear()
        }
        request.h(null, null)
    }

    /**
     * False when `capability` is the payload's `c`; otherwise the capability is cast to `s_2`, and
     * the result is true only if delegate `e` exists and accepts it.
     */
    override fun y(capability: k.i): Boolean {
        val helper = payload as androidx.appcompat.widget.b_2
        return capability !== helper.c && run {
            (capability as s_2).w
            helper.e?.y(capability) == true
        }
    }

    companion object {
        /**
         * Not assigned anywhere in this class.
         */
        @JvmField
        var instance: TaggedHolder? = null

        /**
         * One-shot: throws if a delegate is already set, so kind 14's `get()` keeps the first
         * delegate it was given.
         */
        @JvmStatic
        fun setDelegate(holder: TaggedHolder, delegate: Provider<*>) {
            if (holder.payload as Provider<*>? != null) {
                throw IllegalStateException()
            }
            holder.payload = delegate
        }
    }
}
