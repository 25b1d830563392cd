package protobuf;

/** Base of generated messages. */
public abstract class GeneratedMessageLite implements MessageLite {
}
