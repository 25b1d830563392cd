package app.reflect.receivers;

import s7.D_2;

/**
 * Exposes a single accessor for the receiver type.
 */
public interface ReceiverValue {
  D_2 getReceiverType();
}
