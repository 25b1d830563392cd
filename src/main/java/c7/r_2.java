package c7;

/** An enum of a message: a() is the constant's wire number. */
public interface r_2 {
    int a();
}
