package app.features

import q3.a_2

/**
 * The subclass keeps Map<String, Any?> as its superclass type argument, which reflection can read.
 */
class PropertiesMapTypeToken : a_2<Map<String, Any?>>()
