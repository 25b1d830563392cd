package J0;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): fragment manager: A(true) runs its pending operations.
 */
public class L_2 {
    public void A(boolean allowStateLoss) {
    }
}
