/*
 * Receiver value holding only a type, which toString prints after a {Transient} prefix.
 */
package app.reflect.receivers;

import types.KotlinType;

public final class TransientReceiverValue extends AbstractReceiverValue {
  public TransientReceiverValue(KotlinType type) {
    super(type);
  }

  @Override
  public final String toString() {
    return "{Transient} : " + this.getReceiverType();
  }
}
