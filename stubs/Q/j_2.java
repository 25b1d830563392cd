package Q;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a cleared slot: a and b its values.
 */
public class j_2 {
    public Object a;
    public Object b;
}
