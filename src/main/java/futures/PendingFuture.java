package futures;

import java.util.concurrent.CompletableFuture;

/** A future that is completed or cancelled from outside. */
public class PendingFuture extends CompletableFuture<Object> {
}
