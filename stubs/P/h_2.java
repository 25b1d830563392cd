package P;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): sequential executor states.
 */
public enum h_2 {
    IDLE,
    QUEUING,
    QUEUED,
    RUNNING
}
