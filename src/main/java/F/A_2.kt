package F

/** The camera library's life stage. */
enum class A_2 { UNINITIALIZED, INITIALIZING, INITIALIZING_ERROR, INITIALIZED, SHUTDOWN }
