package z

/** Runs creation steps one after another. */
class O1_2
