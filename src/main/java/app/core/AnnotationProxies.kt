package app.core

import calls.AnnotationEquality
import calls.AnnotationInvocationHandler
import calls.AnnotationHashCode
import calls.AnnotationToString
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Creates a dynamic proxy implementing [annotationClass] whose calls are answered
 * from [values], with equality, hash code and text computed by helpers.
 */
fun <T : Any> createAnnotationProxy(
    annotationClass: Class<T>,
    methods: List<Method>,
    values: Map<String, Any>,
): T {
    val equals = AnnotationEquality(annotationClass, methods, values)
    // Hash code and text are computed on first use and then reused, while the equality helper is
    // built right away.
    val hashCode = lazy(AnnotationHashCode(values))
    val toString = lazy(AnnotationToString(annotationClass, values))
    // The proxy is defined in the annotation's class loader and implements only that interface.
    @Suppress("UNCHECKED_CAST")
    return Proxy.newProxyInstance(
        annotationClass.classLoader,
        arrayOf(annotationClass),
        AnnotationInvocationHandler(annotationClass, toString, hashCode, equals, values),
    ) as T
}
