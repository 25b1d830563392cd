package protos

/** The kind of a Firestore protobuf value. */
typealias ProtoValueKind = com.google.firestore.v1.Value.ValueTypeCase
