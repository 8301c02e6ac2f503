/*
 * Posts and clears the app's system notifications through NotificationManager. Three fixed ids
 * divide them: match and break-up share one slot, the room notification has its own ongoing slot,
 * and all chat messages share a third, so posting again under an id replaces what was there and
 * cancelNotification removes it. Incoming IM messages go through showIMNotification, which checks
 * the notify preference, reads the unread count from MessageService, fetches the peer's profile
 * from UserRepository and only then calls showChatNotification; a zero count clears the chat slot
 * instead.
 */
package app.navigation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.WrapFragmentActivity;
import com.ixsaza.candy.ui.chatroom.CRContainerActivity;
import com.ixsaza.candy.ui.main.MainActivity;
import com.ixsaza.candy.ui.message.im.IMChatFragment;
import com.ixsaza.candy.ui.message.im.VLChatActivity;

import rx.functions.Action1;
import app.callback.ResultCallback;
import app.di.CoreManager;
import tuple.Tuples;

public class NotificationHelper {

    public static final int NOTIFY_ID_ROOM = 4609;
    public static final int NOTIFY_ID_MATCH = 4353;
    public static final int NOTIFY_ID_CHAT = 4610;
    /**
     * Android vibration pattern: wait 100 ms, then vibrate 200 ms; applied only when shake is
     * enabled.
     */
    private static final long[] VIBRATE_PATTERN = new long[] {100, 200};

    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void showMatchedNotification(Context context) {
        Intent intent = new Intent(context, VLChatActivity.class);
        // With FLAG_UPDATE_CURRENT, a repeat PendingIntent with the same request code and target
        // activity has its extras replaced rather than keeping stale ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID_MATCH,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Lollipop and later get ic_notification; earlier versions fall back to the launcher icon.
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.ic_notification : R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        String contentText = "配对成功,点击进入";
        builder.setContentTitle("Love")
                .setTicker(contentText)
                .setContentText(contentText);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID_MATCH, builder.build());
    }

    /**
     * Posts under NOTIFY_ID_MATCH, so it replaces a match notification still showing and vice
     * versa; a tap opens MainActivity on tag_discovery through the NAVI_TAG extra.
     */
    public static void showBreakUpNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("NAVI_TAG", "tag_discovery");

        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID_MATCH,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.ic_notification : R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        String contentText = "您的虚拟恋人提出分手,点击查看";
        builder.setContentTitle("Love")
                .setTicker(contentText)
                .setContentText("您的虚拟恋人提出分手,点击查看");

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID_MATCH, builder.build());
    }

    /**
     * Ongoing and not auto-cancelled, so it survives taps and cannot be swiped away; it stays
     * until cancelNotification(context, NOTIFY_ID_ROOM). The title is the room name and a tap
     * reopens CRContainerActivity with roomid.
     */
    public static void showRoomNotification(Context context, long roomId, String name) {
        Intent intent = new Intent(context, CRContainerActivity.class);
        intent.putExtra("roomid", roomId);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID_ROOM,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.ic_notification : R.drawable.ic_launcher)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(contentIntent);

        String contentText = "正在房间中";
        builder.setContentTitle(name)
                .setTicker(contentText)
                .setContentText("点击返回房间");

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID_ROOM, builder.build());
    }

    public static void showIMNotification(final IMMessage message) {
        // Returns before subscribing when notifications are off, so neither the unread count nor
        // the profile is fetched.
        if (!shouldNotify()) return;

        CoreManager.get(MessageService.class).getUnreadState()
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        onUnreadCount((Tuples.Pair) o);
                    }

                    // the second value of the pair is the unread message count
                    public void onUnreadCount(Tuples.Pair<Boolean, Integer> ret) {
                        final int count = ret.second;

                        // A count of 0 clears the chat slot, so once every message is read a chat
                        // notification still showing is removed.
                        if (count > 0) {
                            // Which peer id is taken depends on isSend, so sent and received
                            // messages both resolve to the other party.
                            final long peerId = message.getPeerId(message.isSend());
                            CoreManager.get(UserRepository.class)
                                    .fetchUserInfo(peerId, true, false, new ResultCallback<UserInfo>() {

                                        @Override
                                        public void onSuccess(UserInfo userInfo) {
                                            String text = userInfo.getNickName();
                                            // The count is appended only beyond one message: with
                                            // count 1 the title is the nickname alone, with count
                                            // 3 it is the nickname followed by 3 in parentheses
                                            // and a suffix.
                                            if (count > 1) {
                                                text += "(" + count + "条消息)";
                                            }

                                            // The String local named message declared below
                                            // shadows the IMMessage only from its declaration on,
                                            // so this line still reads the incoming message.
                                            String display = MessageUtils.extractText(message.getDisplayContent());

                                            String name = userInfo.getNickName();
                                            // Nickname and text joined with no separator become
                                            // the ticker; the call maps text to the title, this
                                            // string to the ticker and display to the content
                                            // text.
                                            String message = name + display;

                                            showChatNotification(peerId, message, text, display);
                                        }

                                        @Override
                                        public void onFailure(int reason, String desc) {}
                                    });
                        } else {
                            cancelNotification(StorageDirs.getInstance().getContext(),
                                    NOTIFY_ID_CHAT);
                        }
                    }
                });

    }

    /**
     * Each call replaces the previous chat notification under NOTIFY_ID_CHAT, and
     * FLAG_UPDATE_CURRENT rewrites the PendingIntent's proxy, so a tap opens IMChatFragment for
     * the latest peer.
     */
    private static void showChatNotification(long userId, String name, String nickName, String lastMessage) {
        Context context = StorageDirs.getInstance().getContext();

        Bundle args = new Bundle();
        args.putLong("peerid", userId);
        WrapFragmentActivity.WrapFragmentProxy proxy = new WrapFragmentActivity.WrapFragmentProxy(
                new ComponentName(context, IMChatFragment.class), args);

        Intent intent = new Intent(context, WrapFragmentActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing WrapFragmentActivity in the task forward,
        // removing activities above it, and delivers the intent to onNewIntent when it is already
        // on top instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wrap_fragment", proxy);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID_CHAT,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        boolean notifySound = ConfigPrefs.getInstance(StorageDirs.getInstance().getContext()).isEnableNotifySound();
        boolean notifyShake = ConfigPrefs.getInstance(StorageDirs.getInstance().getContext()).isEnableNotifyShake();
        // Zero defaults and a null vibrate pattern mean no sound and no vibration, so each setting
        // switches off on its own.
        int defaults = notifySound ? NotificationCompat.DEFAULT_SOUND : 0;
        long[] vibrate = notifyShake ? VIBRATE_PATTERN : null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.ic_notification : R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(defaults)
                .setVibrate(vibrate)
                .setContentIntent(contentIntent);

        builder.setContentTitle(nickName)
                .setTicker(name)
                .setContentText(lastMessage);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID_CHAT, builder.build());
    }

    /**
     * Read on every call, so a changed master switch applies from the next message.
     */
    private static boolean shouldNotify() {
        return ConfigPrefs.getInstance(
                StorageDirs.getInstance().getContext()).isEnableNotify();
    }
}
