package z

/** The camera device manager's request queue. */
class F1_2
