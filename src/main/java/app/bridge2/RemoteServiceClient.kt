/*
 * Holds a connected service proxy; i returns it typed only as Any.
 */
package app.bridge2

/** A connected client of a remote service; i() is the service's proxy. */
class RemoteServiceClient(private val service: RemoteServiceProxy) {
    fun i(): Any = service
}
