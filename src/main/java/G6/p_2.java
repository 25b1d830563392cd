package G6;

/** A callable declaration that can own a receiver. */
public interface p_2 extends D6.a_2 {
}
