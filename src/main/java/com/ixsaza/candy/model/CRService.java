/*
 * Keeps the app in the foreground while the user is in a chat room. A start intent with
 * ACTION_KEEPLIVE, carrying a positive room id and a non-empty room name, posts an ongoing
 * notification through startForeground. ACTION_RELEASE_KEEPLIVE removes that notification through
 * stopForeground. Tapping the notification opens CRContainerActivity with the room id. The service
 * cannot be bound, so it is driven only by start intents.
 */
package com.ixsaza.candy.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.chatroom.CRContainerActivity;
import com.ixsaza.framework.utils.CollectionUtils;

import log.Logger;

/**
 * 房间内的后台服务
 * <p/>
 * <p/>
 * 保活<br/>
 */
public class CRService extends Service {

    /**
     * Serves as both the notification id and the PendingIntent request code, so repeated
     * keep-alive starts replace one notification and reuse one pending intent.
     */
    public static final int NOTIFICATION_ID = 4609;
    /**
     * Service Intent 中指定当前房间 ID
     */
    public static final String EXTRA_ROOM_ID = "roomid";
    /**
     * Service Intent 中指定当前房间 name
     */
    public static final String EXTRA_ROOM_NAME = "roomname";
    /**
     * 开启保活
     *
     * @see #EXTRA_ROOM_ID
     * @see #EXTRA_ROOM_NAME
     */
    public static final String ACTION_KEEPLIVE = "com.ixsaza.candy.CRKeeplive";
    /**
     * 释放保活
     */
    public static final String ACTION_RELEASE_KEEPLIVE = "com.ixsaza.candy.CRReleaseKeeplive";
    private static final String TAG = CRService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients reach this service only through startService
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions other than the two keep-alive ones are only logged and otherwise ignored.
        String action = intent.getAction();
        Logger.d(TAG, "onStartCommand#action:" + action);
        if (ACTION_KEEPLIVE.equals(action)) {
            // A missing id defaults to 0 and fails the roomId > 0 check below, so no notification
            // is shown; a missing or empty name has the same effect.
            long roomId = intent.getLongExtra(EXTRA_ROOM_ID, 0);
            String roomName = intent.getStringExtra(EXTRA_ROOM_NAME);

            if (roomId > 0 && !CollectionUtils.isEmpty(roomName)) {
                showForegroundNotification(roomId, roomName);
            }
        } else if (ACTION_RELEASE_KEEPLIVE.equals(action)) {
            hideForegroundNotification();
        }
        // After the system kills the process, the service is not recreated until another explicit
        // start, so keep-alive is not restored on its own.
        return START_NOT_STICKY;
    }

    /**
     * 显示Notification
     */
    private void showForegroundNotification(long roomId, String roomName) {
        Intent intent = new Intent(this, CRContainerActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        // FLAG_UPDATE_CURRENT makes the existing pending intent with this request code take the
        // new extras: entering room 12 and then room 34 makes a tap open room 34.
        PendingIntent pending = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // API 21 and above use ic_notification, and older versions fall back to the launcher icon;
        // the notification is ongoing and not auto-cancelled, so it can't be swiped away or
        // dismissed by tapping.
        builder.setSmallIcon((Build.VERSION.SDK_INT >= 21) ? R.drawable.ic_notification : R.drawable.ic_launcher).setAutoCancel(false).setOngoing(true).setContentIntent(pending);
        builder.setContentTitle(roomName).setTicker("正在房间中").setContentText("点击返回房间");
        Notification notification = builder.build();

        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * 隐藏Notification
     */
    private void hideForegroundNotification() {
        // Passing true also removes the notification; the service itself keeps running until it is
        // stopped.
        stopForeground(true);
    }

}
