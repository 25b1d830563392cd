package o2;

import java.util.concurrent.Future;

/** A future result. */
public interface b_2 extends Future<Object> {
}
