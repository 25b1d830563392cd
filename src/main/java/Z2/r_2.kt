package Z2

/** A pipeline expression. */
abstract class r_2
