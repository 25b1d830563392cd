package E6;

import app.reflect.receivers.ReceiverValue;
import types.KotlinType;

/** A receiver value of a given type. */
public abstract class b_2 implements ReceiverValue {
  private final KotlinType receiverType;

  public b_2(KotlinType receiverType) {
    this.receiverType = receiverType;
  }

  @Override
  public KotlinType getReceiverType() {
    return receiverType;
  }
}
