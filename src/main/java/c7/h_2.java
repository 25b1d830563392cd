package c7;

/** The extension registry consulted while parsing; it registers no extension. */
public final class h_2 {
}
