/*
 * Bound service that owns one TcpChannel to the gate host and port from ServerUrls and exposes it
 * through the DaemonInterface binder. Clients register IDaemonCallback objects and drive the link
 * with start, stop and sendPacket. State changes and received packets that TcpChannel reports
 * through the Listener methods go out to every callback, and in debug builds also refresh an
 * ongoing notification. When the last binding goes away, a shutdown posted 500 ms later closes the
 * channel and stops the service; onDestroy then releases the network monitor and calls
 * AppUtils.exitProcess.
 */
package com.ixsaza.candy.daemon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixsaza.candy.R;
import com.ixsaza.candy.AppConfig;
import com.ixsaza.candy.daemon.pack.Packet;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.base.PacketBuffer;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import app.event.NetworkMonitor;
import log.Logger;
import app.daemon.remote.IDaemonCallback;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class DaemonService extends Service implements TcpChannel.Listener {
    public static final String TAG = DaemonService.class.getSimpleName();

    /**
     * Parameter lists for the reflective lookups of startForeground(int, Notification),
     * stopForeground(boolean) and setForeground(boolean).
     */
    private static final Class<?>[] START_FOREGROUND_SIGNATURE = new Class[] {
            int.class, Notification.class
    };
    private static final Class<?>[] STOP_FOREGROUND_SIGNATURE = new Class[] {
            boolean.class
    };
    private static final Class<?>[] SET_FOREGROUND_SIGNATURE = new Class[] {
            boolean.class
    };
    private static final int NOTIFICATION_ID = 0x3010;
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    /**
     * These stay null from API 18 up, because initForegroundMethods runs only below
     * JELLY_BEAN_MR2; setForegroundMethod is looked up only when the newer pair is missing.
     */
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private Method setForegroundMethod;

    /**
     * Built while the service is constructed, so it posts to the main looper. Its only message is
     * the delayed shutdown, which is why onBind can clear everything with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private TcpChannel tcpChannel;
    /**
     * RemoteCallbackList keys entries by the callback's binder, drops clients whose process dies,
     * and allows only one beginBroadcast/finishBroadcast pass at a time.
     */
    private RemoteCallbackList<IDaemonCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Incremented in onBind and onRebind, decremented in onUnbind. Shutdown is scheduled when the
     * count reaches zero, and a later bind cancels it.
     */
    private AtomicInteger bindCount = new AtomicInteger();
    private DaemonInterface.Stub binder = new DaemonInterface.Stub() {
        @Override
        public void registerCallback(IDaemonCallback callback) throws RemoteException {
            Logger.d(TAG, "addDaemonCallback#callback:" + callback);

            // Registering the same binder again still leaves a single entry in the list.
            if (!CollectionUtils.isEmpty(callback)) {
                callbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IDaemonCallback callback) throws RemoteException {
            Logger.d(TAG, "removeDaemonCallback#callback:" + callback);

            if (!CollectionUtils.isEmpty(callback)) {
                callbacks.unregister(callback);
            }
        }

        @Override
        public int getStatus() throws RemoteException {
            // The State ordinal crosses the process boundary as a plain int, so clients must
            // decode it with the same enum order; reordering TcpChannel.State changes what they
            // read.
            return tcpChannel == null ? TcpChannel.State.IDLE.ordinal() : tcpChannel.getState().ordinal();
        }

        @Override
        public void start() throws RemoteException {
            Logger.d(TAG, "connectChannel#");

            // Without a channel the call is ignored; with one, the connect is moved onto an io
            // thread.
            if (DaemonService.this.tcpChannel != null) {
                connectInBackground();
            }
        }

        @Override
        public void stop() throws RemoteException {
            Logger.d(TAG, "closeChannel#");

            if (DaemonService.this.tcpChannel != null) {
                DaemonService.this.tcpChannel.close();
            }
        }

        @Override
        public boolean sendPacket(Packet packet) throws RemoteException {
            // Stays false when there is no channel or when anything below throws, including a null
            // packet or head; the exception is logged and not passed to the client.
            boolean ret = false;

            try {
                Logger.e(TAG, "sendPacket#cmd:" + ProtobufHelper.describeCommand(packet.head.getCommand()));

                if (tcpChannel != null) {
                    // The packet serializes itself into a fresh PacketBuffer, and
                    // TcpChannel.send's result on the raw bytes is what the client gets.
                    PacketBuffer buffer = new PacketBuffer();
                    packet.packet(buffer);
                    ret = tcpChannel.send(buffer.getBuffer());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "e:" + e.getMessage());
            }

            return ret;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate#");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            initForegroundMethods();
            startForegroundCompat();
        }

        StorageDirs.getInstance().attach(this);

        Logger.setTag("Candy-Daemon");
        if (AppConfig.DEBUG) {
            Logger.setLevel(2);
        } else {
            Logger.setLevel(4);
        }
        NetworkMonitor.getInstance().init(this);
        // The listener is attached before any start call can open the channel, so the first state
        // change already reaches onChannelStateChanged.
        tcpChannel = new TcpChannel(this);
        tcpChannel.setListener(this);

        updateNotification();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The platform calls onBind once per distinct intent and onUnbind once every client of
        // that intent has left, so bindCount counts intent bindings, not clients. Clearing the
        // handler cancels a shutdown posted by an earlier onUnbind.
        bindCount.incrementAndGet();
        handler.removeCallbacksAndMessages(null);
        Logger.d(TAG, "onBind#bindCount:" + bindCount.get() + ", " + (intent == null ? null : intent.getComponent().getPackageName() + "_" + intent.getAction()));
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Reached because onUnbind returns true; counts and cancels exactly as onBind does.
        bindCount.incrementAndGet();
        handler.removeCallbacksAndMessages(null);
        Logger.d(TAG, "onRebind#bindCount:" + bindCount.get());
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bindCount.decrementAndGet();
        Logger.d(TAG, "onUnbind#bindCount:" + bindCount.get() + ", " + (intent == null ? null : intent.getComponent().getPackageName() + "_" + intent.getAction()));
        // Example: the only binding goes away, the count drops from 1 to 0 and shutdown is posted;
        // a rebind within 500 ms raises it back to 1 and removes the pending shutdown.
        if (bindCount.get() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shutdown();
                }
            }, 500L);
        }
        // Returns true, so a later bind calls onRebind and cancels a pending shutdown.
        super.onUnbind(intent);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand#" + (intent == null ? null : intent.getComponent().getPackageName() + "_" + intent.getAction()));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cleanup order is foreground state, network monitor, notification, then
        // AppUtils.exitProcess, all before super.onDestroy.
        Logger.d(TAG, "onDestroy#");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stopForegroundCompat();
        }

        NetworkMonitor.getInstance().release();
        cancelNotification();
        AppUtils.exitProcess();
        super.onDestroy();
    }

    @Override
    public void onChannelStateChanged(TcpChannel.State state) {
        Logger.d(TAG, "onDaemonEvent#LINK_STATE_CHANGE#state:" + state);

        // Clients hear about the change before the notification is refreshed; updateNotification
        // does nothing in release builds.
        broadcastLinkState(state);
        updateNotification();
    }

    @Override
    public void onPacketReceived(Packet packet) {
        try {
            // Any exception, including one thrown while describing the command, is caught here so
            // it does not propagate into TcpChannel; in that case the packet is not broadcast.
            Logger.e(TAG, "onDaemonEvent#RECEIVE_LINK_PACKET#cmd:" + ProtobufHelper.describeCommand(packet.head.getCommand()));

            broadcastPacket(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReconnectFailed() {
    }

    /**
     * Runs on the main looper 500 ms after the last unbind; stopSelf ends the service only while
     * no client is bound, which then leads to onDestroy.
     */
    private void shutdown() {
        if (tcpChannel != null) {
            tcpChannel.close();
        }

        stopSelf();
    }

    /**
     * Both broadcast methods synchronize on the service because RemoteCallbackList rejects a
     * second beginBroadcast before finishBroadcast. A RemoteException from one client is printed
     * and the loop goes on, so the other clients still receive the state ordinal.
     */
    private synchronized void broadcastLinkState(TcpChannel.State state) {
        int i = callbacks.beginBroadcast();

        for (int j = 0; j < i; ++j) {
            IDaemonCallback callback = callbacks.getBroadcastItem(j);
            try {
                callback.onStatusChanged(state.ordinal());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        callbacks.finishBroadcast();
    }

    private synchronized void broadcastPacket(Packet packet) {
        int i = callbacks.beginBroadcast();

        for (int j = 0; j < i; ++j) {
            IDaemonCallback callback = callbacks.getBroadcastItem(j);
            try {
                callback.onPacketReceived(packet);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Each call builds a new observable whose subscription runs tryCreateChannelAndConnect on the
     * io scheduler, keeping socket work off the binder thread.
     */
    private void connectInBackground() {
        Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object subscriber) {
                        tryCreateChannelAndConnect((Subscriber) subscriber);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * The connect step of connectInBackground, as DaemonServiceCallback calls it.
     */
    static void onSubscribe(DaemonService service, Subscriber subscriber) {
        service.tryCreateChannelAndConnect(subscriber);
    }

    private void tryCreateChannelAndConnect(Subscriber subscriber) {
        // The address is read from ServerUrls on every attempt, so a changed gate host or port
        // takes effect on the next start.
        tcpChannel.setAddress(new InetSocketAddress(ServerUrls.getGateHost(), ServerUrls.getGatePort()));

        // With no active network nothing is opened, and no retry is scheduled here.
        if (NetworkUtils.isNetworkActive(this)) {
            Logger.e(TAG, "tryCreateChannelAndConnect#open exec");
            tcpChannel.open();
        }
    }

    /**
     * Debug builds only. Reusing NOTIFICATION_ID makes each call replace the previous ongoing
     * notification, which shows the current channel state; the small icon depends on whether the
     * device runs LOLLIPOP or later.
     */
    private void updateNotification() {
        if (AppConfig.DEBUG) {
            StringBuilder text = new StringBuilder();
            text.append("LD.state:" + (tcpChannel == null ? TcpChannel.State.IDLE : tcpChannel.getState())).append(" ");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            int iconid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher;
            builder.setSmallIcon(iconid).setAutoCancel(false).setOngoing(true).setContentIntent(PendingIntent.getActivity(this, 1, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setContentTitle("糖糖").setTicker("Link Update").setContentText(text.toString());
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Cancels under the same id, and likewise only in debug builds.
     */
    private void cancelNotification() {
        if (AppConfig.DEBUG) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    /**
     * getMethod finds public methods, including inherited ones. If either startForeground or
     * stopForeground is missing, both are cleared and setForeground is tried; if that is missing
     * too, all three stay null.
     */
    private void initForegroundMethods() {
        try {
            startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_SIGNATURE);
            stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_SIGNATURE);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = stopForegroundMethod = null;
            Logger.error(TAG, e);

            try {
                setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_SIGNATURE);
            } catch (NoSuchMethodException ex) {
                Logger.error(TAG, ex);
            }
        }
    }

    protected void startForegroundCompat() {
        // If we have the new startForeground API, then use it.
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = 1024;
            startForegroundArgs[1] = new Notification();
            invokeMethod(startForegroundMethod, startForegroundArgs);
            return;
        }

        // Fall back on the old API.
        setForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(setForegroundMethod, setForegroundArgs);
    }

    // This is a wrapper around the new stopForeground method, using the older APIs if
    // it is not available.
    protected void stopForegroundCompat() {
        // If we have the new stopForeground API, then use it.
        if (stopForegroundMethod != null) {
            // Passing true asks stopForeground to remove the foreground notification as well.
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(stopForegroundMethod, stopForegroundArgs);
            return;
        }

        // Fall back on the old API.
        setForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(setForegroundMethod, setForegroundArgs);
    }

    /**
     * Reflection failures are logged and swallowed, leaving the foreground state unchanged.
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Logger.error(TAG, e, "invokeMethod");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, e, "invokeMethod");
        }
    }
}
