package model

import com.google.firestore.v1.Value

/** A document that pipeline expressions are evaluated over: its key and its field values. */
class Document(val key: String, val fields: Map<String, Value>)
