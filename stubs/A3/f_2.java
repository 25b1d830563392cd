package A3;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a handler-posted callback holder: b the Handler, d the callback (P.b_2).
 */
public class f_2 {
    public Object b;
    public Object d;
}
