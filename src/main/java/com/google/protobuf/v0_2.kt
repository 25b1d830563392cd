package com.google.protobuf

/** The null value. */
enum class v0_2 { NULL_VALUE }
