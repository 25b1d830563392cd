package z

/** How far creation has got. */
enum class Q1_2 { PENDING, CREATING, CREATED }
