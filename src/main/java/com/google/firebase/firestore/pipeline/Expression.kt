package com.google.firebase.firestore.pipeline

/** A pipeline expression. */
abstract class Expression
