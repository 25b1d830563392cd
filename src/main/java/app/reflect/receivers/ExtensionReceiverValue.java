/*
 * Receiver value that pairs a non-null receiver type, held by the superclass, with an owner
 * object. toString prints both the type and the owner.
 */
package app.reflect.receivers;

import D6.a_2;
import G6.p_2;

import types.KotlinType;

public final class ExtensionReceiverValue extends AbstractReceiverValue {
  public final p_2 owner;

  public ExtensionReceiverValue(final a_2 owner, final KotlinType receiverType) {
    // Checked within the super call, so a null type fails with a message naming the parameter.
    super(checkType(receiverType));
    // The owner is cast when stored, so an argument that is not of the field's type throws
    // ClassCastException during construction.
    this.owner = (p_2)owner;
  }

  private static KotlinType checkType(final KotlinType receiverType) {
    if (receiverType == null) {
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "receiverType", "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/ExtensionReceiver", "<init>");
        throw new IllegalArgumentException(message);
    }
    return receiverType;
  }

  @Override
  public final String toString() {
    // Produces text such as "T: Ext {o}", where T is the receiver type and o is the owner.
    return getReceiverType() + ": Ext {" + owner + "}";
  }
}
