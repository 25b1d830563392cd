/*
 * A singleton Kotlin function reference to ValueParameter.declaresDefaultValue: invoke returns
 * that method's Boolean for the given parameter, and getName, getOwner and getSignature describe
 * the referenced member for reflection.
 */
package kotlin.functions;

import descriptors.ValueParameter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class DeclaresDefaultValueFunction extends FunctionReference implements Function1 {
    public static final DeclaresDefaultValueFunction INSTANCE = new DeclaresDefaultValueFunction(1);

    @Override
    public final String getName() {
        return "declaresDefaultValue";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ValueParameter.class);
    }

    @Override
    public final String getSignature() {
        return "declaresDefaultValue()Z";
    }

    @Override
    public final Object invoke(Object o) {
        // Passing anything other than a ValueParameter fails with ClassCastException.
        ValueParameter valueParameter = (ValueParameter) o;
        return valueParameter.declaresDefaultValue();
    }

    public DeclaresDefaultValueFunction(int arity) {
        super(arity);
    }
}
