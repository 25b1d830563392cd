/*
 * nullableAnyType is built once per instance, at construction, from a descriptor named Any? with
 * an empty list.
 */
package builtins

import app.bridge.ClassDescriptor
import types.KotlinType

/**
 * The built-in types types are checked against.
 */
class BuiltIns {
    val nullableAnyType: KotlinType = ClassDescriptor("Any?", this, emptyList()).defaultType
}
