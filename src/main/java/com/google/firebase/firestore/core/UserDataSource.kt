package com.google.firebase.firestore.core

/** Where parsed user data comes from: which writes and sentinels it allows. */
enum class UserDataSource { Set, MergeSet, Update, Argument, ArrayArgument }
