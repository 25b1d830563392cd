package app.bridge

import builtins.BuiltIns

/** A class with the type parameters it declares. */
class ClassDescriptor(
    name: String,
    builtIns: BuiltIns,
    val declaredTypeParameters: List<TypeParameterDescriptor>,
) : ClassifierDescriptor(name, builtIns)
