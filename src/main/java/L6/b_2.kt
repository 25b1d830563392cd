package L6

/** Where a lookup comes from. */
enum class b_2 { FROM_JAVA_LOADER, FROM_REFLECTION }
