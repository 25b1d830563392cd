// Stand-in for the transport runtime's event priority.
package l1;

public enum c_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
