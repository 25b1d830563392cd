/*
 * Immutable: the id is fixed at construction.
 */
package authinternal;

/** An enrolled second factor, named by its enrollment id. */
public final class MultiFactorInfo {
    public final String id;

    public MultiFactorInfo(String id) {
        this.id = id;
    }
}
