package app.bridge

import builtins.BuiltIns

/** A type parameter of a class. */
class TypeParameterDescriptor(name: String, builtIns: BuiltIns) : ClassifierDescriptor(name, builtIns)
