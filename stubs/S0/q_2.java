package S0;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): recycler view item animator.
 */
public class q_2 {
}
