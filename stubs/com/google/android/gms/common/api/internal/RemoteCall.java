// Stand-in for Play services' RemoteCall (Google-only, not served): runs a call on a connected client,
// completing the given task source.
package com.google.android.gms.common.api.internal;

public interface RemoteCall<A, B> {
    void accept(A client, B source) throws android.os.RemoteException;
}
