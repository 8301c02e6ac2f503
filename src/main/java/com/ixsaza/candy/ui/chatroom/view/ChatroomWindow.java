/*
 * Floats the avatar of the current room's owner over other windows through WindowManager and makes
 * it draggable. The constructor adds the icon at the position stored in ConfigPrefs. show and hide
 * act on the current room known to ChatroomService. The inner icon view moves the window while it
 * is dragged and saves the position on release. A short tap opens the room activity after a delay,
 * and a double tap leaves the room. The outer class and the inner view share layoutParams and
 * contextRef.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.chatroom.CRContainerActivity;

import app.callback.ResultCallback;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import tuple.NoopSubscriber;

import java.lang.ref.SoftReference;

public class ChatroomWindow {
    /**
     * Soft reference to the context. When it has been cleared, opening the room and applying drag
     * positions are skipped.
     */
    private SoftReference<Context> contextRef;
    /**
     * Created in addIconView and changed in place by dragging, then applied through
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private ChatRoomIconView iconView;

    public ChatroomWindow(Context context) {
        contextRef = new SoftReference<>(context);
        addIconView(context);
    }

    public void loadIcon(String url) {
        ImageLoader.getInstance().displayImage(url, iconView);
    }

    private void addIconView(Context context) {
        // Runs once, from the constructor. The view is built on the application context rather
        // than the passed context.
        if (iconView != null) {
            return;
        }
        iconView = new ChatRoomIconView(context.getApplicationContext());
        iconView.setApertureWidth(context.getResources().getDimensionPixelOffset(R.dimen.chatroom_window_border));

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // 类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and up use the toast window type, and older versions use the system-alert
            // type.
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（不抢占输入事件）, 实现操作除浮动层外的其他窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        int size = context.getResources().getDimensionPixelSize(R.dimen.chatroom_window_size);
        // With top-left gravity, x and y are offsets from the top-left corner, which fits the raw
        // screen coordinates used when dragging.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        Point pos = ConfigPrefs.getInstance(context).getChatroomWindowPosition();
        layoutParams.x = pos.x;
        layoutParams.y = pos.y;
        // The window is square, with both sides taken from the same dimension.
        layoutParams.width = size;
        layoutParams.height = size;
        // 设置悬浮窗口长宽数据

        windowManager.addView(iconView, layoutParams);
    }

    public ChatroomWindow startPulse() {
        iconView.startPulse();
        return this;
    }

    public ChatroomWindow stopPulse() {
        iconView.stopPulse();
        return this;
    }

    /**
     * The icon is made visible first and hidden again if no room is joined. Otherwise the owner's
     * info is fetched asynchronously and the avatar loads on success. On failure the current image
     * stays, which is the offline drawable after hide.
     */
    public ChatroomWindow show() {
        iconView.setVisibility(View.VISIBLE);
        ChatroomService service = CoreManager.get(ChatroomService.class);
        // Without a joined room the icon is hidden right after being made visible.
        if (!service.hasCurrentRoom()) {
            hide();
        } else {
            CRRoom room = service.getCurrentRoom();
            CoreManager.get(UserRepository.class).fetchUserInfo(room.getOwnerId(), true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    loadIcon(data.getFitAvater(7));
                }

                @Override
                public void onFailure(int errCode, String errMessage) {

                }
            });
        }
        return this;
    }

    /**
     * Resets the image to the offline drawable, so the next show starts from it until the avatar
     * arrives.
     */
    public ChatroomWindow hide() {
        stopPulse();
        iconView.setVisibility(View.GONE);
        iconView.setImageResource(R.drawable.icon_notonline);
        return this;
    }

    public ChatRoomIconView getIconView() {
        return iconView;
    }

    private void leaveRoom() {
        ChatroomService service = CoreManager.get(ChatroomService.class);
        if (!service.hasCurrentRoom()) {
            hide();
        } else {
            CRRoom room = service.getCurrentRoom();
            // The subscription only triggers the leave, and its result is ignored. This method
            // does not hide the icon while a room exists.
            service.leaveRoom(room.getRoomId()).subscribe(new NoopSubscriber());
        }
    }

    private void openRoomActivity() {
        ChatroomService service = CoreManager.get(ChatroomService.class);
        if (!service.hasCurrentRoom()) {
            hide();
        } else {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                CRRoom room = service.getCurrentRoom();
                Intent intent = new Intent(context, CRContainerActivity.class);
                // NEW_TASK is needed because the stored context may not be an Activity. The room
                // id goes under the extra key "roomid".
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("roomid", room.getRoomId());
                context.startActivity(intent);
            }
        }
    }

    /**
     * A non-static inner class, so that drag and tap handling can use the outer layoutParams,
     * contextRef, leaveRoom and openRoomActivity.
     */
    public class ChatRoomIconView extends CircledChatroomView {
        /**
         * downX and downY are where the finger touched inside the view; rawX and rawY are the
         * current screen coordinates.
         */
        private float downX, downY;
        private float rawX, rawY;
        private int statusBarHeight;
        private long downTime, upTime, lastTapTime;
        private int tapCount;

        /**
         * Delays the single-tap action so that a second tap can cancel it.
         */
        private Handler handler = new Handler();
        private Runnable clickRunnable = new Runnable() {
            @Override
            public void run() {
                openRoomActivity();
            }
        };

        public ChatRoomIconView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Measured once, on the first touch, from the top of the visible display frame. A
            // result of 0 is measured again on the next touch.
            if (statusBarHeight == 0) {
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
            }

            rawX = event.getRawX();
            rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    // Adding the status bar height shifts the window y up by that amount. For
                    // example, rawY 500, getY 30 and a bar of 60 give y = 410.
                    downY = event.getY() + statusBarHeight;

                    // cancel possible click
                    // 点击两次时，第二次触发时取消第一次的打开Activity事件
                    handler.removeCallbacks(clickRunnable);

                    downTime = SystemClock.elapsedRealtime();
                    break;

                case MotionEvent.ACTION_UP:
                    // The final position is applied and then stored, so the next window
                    // constructed starts there.
                    updateWindowPosition();
                    ConfigPrefs.getInstance(getContext()).setChatroomWindowPosition(layoutParams.x, layoutParams.y);

                    downX = downY = 0;

                    // check double tapping
                    upTime = SystemClock.elapsedRealtime();
                    // A tap more than 500 ms after the last counted one starts a new count. E.g.
                    // ups at 1000 and 1300 ms give tapCount 2 and leaveRoom; a second up at 1600
                    // ms restarts at 1.
                    if (upTime - lastTapTime > 500L) {
                        // Every release counts, including one that ends a drag.
                        tapCount = 0;
                        lastTapTime = upTime;
                    }

                    tapCount++;
                    // The second tap within the window leaves the room. It also removes the
                    // single-tap action the first tap posted, and the break skips posting a new
                    // one.
                    if (tapCount == 2) {
                        // reset tap counter
                        tapCount = 0;
                        lastTapTime = 0;
                        leaveRoom();
                        // cancel possible click
                        handler.removeCallbacks(clickRunnable);
                        break;
                    }

                    // A press shorter than 200 ms counts as a tap. Opening is delayed 400 ms, so a
                    // following down or double tap can cancel it.
                    if (upTime - downTime < 200L) {
                        handler.postDelayed(clickRunnable, 400L);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    updateWindowPosition();
                    break;
            }
            return super.onTouchEvent(event);
        }

        private void updateWindowPosition() {
            // Subtracting the grab offset keeps the grabbed point under the finger. If the context
            // is gone, the params still change and are saved on release but are not applied.
            layoutParams.x = (int) (rawX - downX);
            layoutParams.y = (int) (rawY - downY);
            Context context = contextRef.get();
            if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.updateViewLayout(this, layoutParams);
            }
        }
    }
}
