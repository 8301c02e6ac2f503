package app.event;

/**
 * Posted on the default EventBus by NetworkMonitor when the device's network comes up, goes down
 * or changes type.
 */
public class NetworkStateEvent {

    /** Whether a network is connected now. */
    public final boolean connected;
    /** The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE...), -1 when none. */
    public final int networkType;

    public NetworkStateEvent(boolean connected, int networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }
}
