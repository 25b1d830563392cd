package rpc;

/**
 * Something the troywaitforrequest poll reads the service's requests for.
 */
public interface RpcRequestSource {
}
