package D6;

/** A callable declaration. */
public interface a_2 {
}
