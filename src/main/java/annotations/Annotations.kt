package annotations

/** The annotations on a type or declaration. */
interface Annotations
