/*
 * Gives client code a handle on the daemon service. The constructor starts DaemonService and
 * bindDaemonService binds to it. onServiceConnected wraps the binder as a DaemonInterface and
 * registers a callback that reposts incoming packets and link-state changes as DaemonRemoteEvents
 * on the default EventBus, next to the bind and unbind events. The public calls go through
 * isBound, which requests a bind whenever the binder is not usable. An early call therefore
 * returns a default at once instead of waiting, and later calls reach the service after
 * onServiceConnected has run.
 */
package com.ixsaza.candy.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.daemon.remote.IDaemonCallback;
import log.Logger;

import com.ixsaza.candy.daemon.pack.Packet;

import org.greenrobot.eventbus.EventBus;

public class DaemonProxy {

    private Context context;
    private boolean bound;
    /**
     * Set once bindService has been called, so unbindDaemonService only calls unbindService when a
     * bind was actually requested, even if the connection never arrived.
     */
    private boolean bindRequested;

    public DaemonProxy(Context context) {
        this.context = context;
        // Starting the service as well as binding it keeps it running after unbindDaemonService
        // drops the binding.
        context.startService(new Intent(context, DaemonService.class));
    }

    public void bindDaemonService() {

        if (bound) {
            return;
        }

        Intent service = new Intent(context, DaemonService.class);

        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
    }

    /**
     * The callback is unregistered before unbinding. bound is cleared here as well as in
     * onServiceDisconnected.
     */
    public void unbindDaemonService() {
        if (bound) {
            try {
                this.daemon.unregisterCallback(daemonCallback);
            } catch (RemoteException e) {
                // A RemoteException here is only logged; the unbind below still runs.
                e.printStackTrace();
                Logger.debug("DaemonProxy", "stopBindDaemonService#error" + e.getMessage());
            }
        }
        if (bindRequested) {
            context.unbindService(serviceConnection);
            bindRequested = false;
            bound = false;
        }
    }

    private static final String TAG = DaemonProxy.class.getSimpleName();

    private DaemonInterface daemon;
    /**
     * Each service callback becomes a DaemonRemoteEvent on the default EventBus, which leaves
     * threading to the subscribers' thread modes.
     */
    private IDaemonCallback daemonCallback = new IDaemonCallback.Stub() {

        @Override
        public void onPacketReceived(Packet packet) throws RemoteException {
            EventBus.getDefault().post(DaemonRemoteEvent.createPacketEvent(packet));
        }

        @Override
        public void onStatusChanged(int statusId) throws RemoteException {
            // statusId is an index into TcpChannel.State, the same encoding getChannelLinkState
            // returns; for example 2 maps to CONNECTED.
            Logger.debug(TAG, "onChannelLinkStateChange#state:" + TcpChannel.State.values()[statusId]);
            EventBus.getDefault().post(DaemonRemoteEvent.createLinkStateEvent(TcpChannel.State.values()[statusId]));
        }
    };

    /**
     * Returns a TcpChannel.State ordinal; IDLE's ordinal is returned both when no binder is
     * usable, which also triggers a bind, and when the remote call throws.
     */
    public int getChannelLinkState() {
        if (!isBound()) {
            return TcpChannel.State.IDLE.ordinal();
        }
        try {
            return this.daemon.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("DaemonProxy", "getChannelLinkState#error" + e.getMessage());
        }
        return TcpChannel.State.IDLE.ordinal();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "onServiceDisconnected");
            bound = false;
            EventBus.getDefault().post(DaemonRemoteEvent.createServiceUnbindEvent());
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "onServiceConnected");
            // daemon is assigned before bound is set, so isBound cannot see bound true with a null
            // daemon from this path.
            daemon = DaemonInterface.Stub.asInterface(service);
            try {
                daemon.registerCallback(daemonCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            bound = true;
            EventBus.getDefault().post(DaemonRemoteEvent.createServiceBindEvent());
        }
    };

    public void connectChannel() {
        if (isBound()) {
            try {
                daemon.start();
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.debug("DaemonProxy", "connectChannel#error" + e.getMessage());
            }
        }
    }
    
    public void closeChannel() {
        if (isBound()) {
            try {
                daemon.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.debug("DaemonProxy", "closeChannel#error" + e.getMessage());
            }
        }
    }

    /**
     * Returns the service's result, or false when unbound (a bind is then requested) or when the
     * call throws, so false does not tell these cases apart.
     */
    public boolean sendPacket(Packet packet) {
        if (isBound()) {
            try {
                return daemon.sendPacket(packet);
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.debug("DaemonProxy", "sendPacket#error" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * When the binder is not usable this calls bindDaemonService, so after onServiceDisconnected
     * the next public call also starts a new bind.
     */
    private boolean isBound() {
        boolean isBound = (bound && daemon != null);
        if (!isBound) {
            bindDaemonService();
        }
        return isBound;
    }

}
