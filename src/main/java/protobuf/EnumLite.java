/*
 * Enum constants implement this single no-argument method returning an int.
 */
package protobuf;

/** An enum of a message: a() is the constant's wire number. */
public interface EnumLite {
    int a();
}
