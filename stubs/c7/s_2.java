// Stand-in for protobuf-lite's enum value map (Internal.EnumLiteMap); the app only passes instances around.
package c7;

public interface s_2 {
}
