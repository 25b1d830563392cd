package P5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): call metadata.
 */
public class V_2 {
}
