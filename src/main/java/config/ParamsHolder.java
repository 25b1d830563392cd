/*
 * Carries appParams untyped, in a public final field fixed at construction.
 */
package config;

public final class ParamsHolder {
    public final Object appParams;

    public ParamsHolder(Object appParams) {
        this.appParams = appParams;
    }
}
