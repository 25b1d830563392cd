/*
 * Unchecked exception that carries either the fixed missing-fields message or a wrapped cause.
 */
package F1;

/** A message was built without all its required parts. */
public class b_2 extends RuntimeException {
    public b_2() {
        super("Message was missing required fields.");
    }

    public b_2(Throwable cause) {
        super(cause);
    }
}
