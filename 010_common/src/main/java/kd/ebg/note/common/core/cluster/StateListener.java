/*
 * Callback for connection changes, receiving one of the three int codes below.
 */
package kd.ebg.note.common.core.cluster;

public interface StateListener {

    int DISCONNECTED = 0;

    int CONNECTED = 1;

    int RECONNECTED = 2;

    void stateChanged(int connected);
}
