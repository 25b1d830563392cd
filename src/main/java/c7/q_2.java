package c7;

/** Base of generated messages. */
public abstract class q_2 implements b_2 {
}
