/*
 * Two choices for request bodies; NONE is ClientConfig's default.
 */
package app.features

/** How request bodies are sent: as they are, or gzipped. */
enum class Compression {
    NONE,
    GZIP,
}
