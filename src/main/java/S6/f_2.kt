package S6

/** Where a declaration comes from. */
enum class f_2 { SOURCE, BINARY }
