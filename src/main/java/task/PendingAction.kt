package task

/** An action that runs at most once. */
class PendingAction(@Volatile var action: Runnable?)
