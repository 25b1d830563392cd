/*
 * Gives each classifier one type constructor, made at construction, while defaultType wraps it in
 * a new KotlinType on every read. The constructor's parameters are a ClassDescriptor's declared
 * type parameters, and any other classifier has none.
 */
package app.bridge

import builtins.BuiltIns
import types.KotlinType
import types.TypeProjection
import types.projection.TypeConstructor

/**
 * A named classifier (class or type parameter) with its type constructor and default type.
 */
open class ClassifierDescriptor(
    val name: String,
    builtIns: BuiltIns,
) {
    /**
     * Made from this before a subclass's own fields are set; this still works because
     * getParameters reads declaredTypeParameters only when it is called.
     */
    val typeConstructor: TypeConstructor = ClassifierTypeConstructor(this, builtIns)

    val defaultType: KotlinType
        get() = KotlinType(typeConstructor)

    override fun toString(): String = name
}

private class ClassifierTypeConstructor(
    private val descriptor: ClassifierDescriptor,
    private val builtIns: BuiltIns,
) : TypeConstructor {
    override fun isDenotable(): Boolean = true

    override fun getDeclarationDescriptor(): ClassifierDescriptor = descriptor

    override fun getParameters(): List<TypeParameterDescriptor> =
        (descriptor as? ClassDescriptor)?.declaredTypeParameters ?: emptyList()

    // Every classifier but Any? itself has Any? as its supertype.
    override fun getSupertypes(): Collection<KotlinType> {
        val any = builtIns.nullableAnyType
        // Identity comparison: only the constructor object that the built-ins hold for Any? gets
        // no supertypes, not just any classifier with the same name.
        return if (any.constructor === this) emptyList() else listOf(any)
    }

    override fun getBuiltIns(): BuiltIns = builtIns

    override fun getProjection(): TypeProjection? = null

    override fun toString(): String = descriptor.name
}
