/*
 * Filled in field by field while class-file metadata is read; each field stays null, or 0 for c,
 * until something sets it, and c_2 sets d1 and d2 when its array visit ends.
 */
package V6

/**
 * What a class file's Kotlin metadata says: kind [g], metadata version [a], extra string [b], extra
 * flags [c], and the data arrays d1 and d2.
 */
class f_2 {
    @JvmField
    var g: b_2? = null

    @JvmField
    var a: IntArray? = null

    @JvmField
    var b: String? = null

    @JvmField
    var c: Int = 0

    @JvmField
    var d1: Array<String>? = null

    @JvmField
    var d2: Array<String>? = null
}
