/*
 * Anything that can report the Kotlin type of its receiver.
 */
package app.reflect.receivers;

import types.KotlinType;

public interface ReceiverValue {
  KotlinType getReceiverType();
}
