/*
 * Stores the receiver type given at construction and returns it unchanged from getReceiverType, so
 * subclasses share this implementation.
 */
package app.reflect.receivers;

import types.KotlinType;

/** A receiver value of a given type. */
public abstract class AbstractReceiverValue implements ReceiverValue {
  private final KotlinType receiverType;

  public AbstractReceiverValue(KotlinType receiverType) {
    this.receiverType = receiverType;
  }

  @Override
  public KotlinType getReceiverType() {
    return receiverType;
  }
}
