// Stand-in for protobuf-lite's enum value map (Internal.EnumLiteMap); the app only passes instances around.
package protobuf;

/**
 * Has no findValueByNumber, unlike protobuf's EnumLiteMap.
 */
public interface EnumLiteMap {
}
