/*
 * Immutable wrapper of one state code; no range check, so any int is accepted.
 */
package state;

import java.util.logging.Logger;

/**
 * 0 disconnected, 1 disconnecting, 2 connecting, 3 connected, 4 ready.
 */
public final class ConnectionState {
    public static final Logger LOGGER = Logger.getLogger(ConnectionState.class.getName());
    public final int state;

    public ConnectionState(int state) {
        this.state = state;
    }
}
