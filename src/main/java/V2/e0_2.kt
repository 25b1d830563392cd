package V2

/** Where parsed user data comes from: which writes and sentinels it allows. */
enum class e0_2 { Set, MergeSet, Update, Argument, ArrayArgument }
