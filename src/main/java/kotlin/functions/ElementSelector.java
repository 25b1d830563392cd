/*
 * A singleton one-argument lambda mapping a BridgeItem to its identifier(); any other argument
 * type fails with ClassCastException.
 */
package kotlin.functions;

import bridge.BridgeItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ElementSelector extends Lambda<Object> implements Function1<Object, Object> {
    public static final ElementSelector INSTANCE = new ElementSelector(1);

    @Override
    public final Object invoke(Object o) {
        BridgeItem bridgeItem = (BridgeItem) o;
        return bridgeItem.identifier();
    }

    public ElementSelector(int arity) {
        super(arity);
    }
}
