package app.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import log.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Watches the device's connectivity (one per process) and posts a NetworkStateEvent on the default
 * EventBus whenever the network comes up, goes down or changes type.
 */
public class NetworkMonitor {

    private static final String TAG = "NetworkMonitor";

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private Context context;
    private boolean connected;
    private int networkType = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            update(ctx);
        }
    };

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts watching; a second call before release() does nothing. */
    public synchronized void init(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        NetworkInfo info = activeNetwork(context);
        connected = info != null && info.isConnected();
        networkType = connected ? info.getType() : -1;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void release() {
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "release#receiver not registered");
        }
        context = null;
    }

    private void update(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        boolean nowConnected = info != null && info.isConnected();
        int nowType = nowConnected ? info.getType() : -1;
        synchronized (this) {
            if (nowConnected == connected && nowType == networkType) {
                return;
            }
            connected = nowConnected;
            networkType = nowType;
        }
        Logger.info(TAG, "network changed#connected:" + nowConnected + ", type:" + nowType);
        EventBus.getDefault().post(new NetworkStateEvent(nowConnected, nowType));
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
