// Stand-in for appcompat's action-menu presenter (Google-only, not served): the menu callback it hands
// on to (e) and the submenu it has open (c).
package androidx.appcompat.widget;

public final class b_2 {
    public k.n_2 e;
    public Object c;
}
