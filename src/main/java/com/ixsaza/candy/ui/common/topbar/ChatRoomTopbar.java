/*
 * Provides the chat-room title bar: a transparent bar with two title lines in the centre, back and
 * "more" icons at the sides, and a connection banner. The banner follows the chat room service's
 * TCP state. A LockEvent delivered on the main thread triggers refreshConnectionView. When the
 * socket is down, that shows the banner with tap-to-reconnect; otherwise the base Topbar decides
 * what to show.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomTopbar extends Topbar {
    TextView chatroomFirstTitle;

    TextView chatroomSecondTitle;

    LinearLayout chatroomTopbarCenterParent;

    ImageView defaultTopbarLeftImg;

    ImageView defaultTopbarRightImg;

    /**
     * Fills the three slots from chat-room layouts and makes both the bar and its base parent
     * fully transparent (ARGB 0x00000000). The lookups come after the set*Layout calls so that the
     * children those layouts supply can be found.
     */
    public ChatRoomTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCenterLayout(R.layout.item_chatroom_topbar_center);
        setLeftLayout(R.layout.item_topbar_cr_left_img);
        setRightLayout(R.layout.item_topbar_cr_right_img);
        setBackgroundColor(0x00000000);
        getTopbarBaseParent().setBackgroundColor(0x00000000);
        chatroomFirstTitle = (TextView) findViewById(R.id.chatroom_first_title);
        chatroomSecondTitle = (TextView) findViewById(R.id.chatoom_second_title);
        chatroomTopbarCenterParent = (LinearLayout) findViewById(R.id.chatroom_topbar_center_parent);
        defaultTopbarLeftImg = (ImageView) findViewById(R.id.default_topbar_left_img);
        defaultTopbarRightImg = (ImageView) findViewById(R.id.default_topbar_right_img);

        defaultTopbarLeftImg.setImageResource(R.drawable.icon_chatroom_back_selector);
        defaultTopbarRightImg.setImageResource(R.drawable.icon_chatroom_more_selector);
    }

    @Override
    public void setLeftView(View leftView) {
        super.setLeftView(leftView);
        // Adds a 12 dp left gap after the base has placed the view; the cast requires the view to
        // carry RelativeLayout.LayoutParams by this point.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
        params.leftMargin = ViewUtils.dpToPx(leftView.getContext(), 12);
    }

    @Override
    public void setRightView(View rightView) {
        super.setRightView(rightView);
        // Mirror of the left case, with 12 dp on the right edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        params.rightMargin = ViewUtils.dpToPx(rightView.getContext(), 12);
    }

    public TextView getChatroomFirstTitle() {
        return chatroomFirstTitle;
    }

    public TextView getChatoomSecondTitle() {
        return chatroomSecondTitle;
    }

    public LinearLayout getChatroomTopbarCenterParent() {
        return chatroomTopbarCenterParent;
    }

    public ImageView getDefaultTopbarLeftImg() {
        return defaultTopbarLeftImg;
    }

    public ImageView getDefaultTopbarRightImg() {
        return defaultTopbarRightImg;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebsocketStateChangeEvent(RoomEvents.LockEvent event) {
        refreshConnectionView();
    }

    @Override
    public void refreshConnectionView() {
        // When the room socket is not connected, the disconnected banner is always shown. Only while
        // connected does the base implementation decide.
        boolean connected = CoreManager.get(ChatroomService.class).isTcpConnected();
        if (!connected) {
            refreshConnectionViewDeferred();
        } else {
            super.refreshConnectionView();
        }
    }

    public void refreshConnectionViewDeferred() {
        // Runs first because the lines after it use noConnectionView and descriptionView directly;
        // hiding the progress bar leaves only the disconnected text visible.
        inflateConnectStub();
        ViewUtils.setVisibility(noConnectionView, View.VISIBLE);
        ViewUtils.setVisibility(progressBar, View.GONE);
        descriptionView.setText(R.string.linkd_cr_disconnected);
        // Tapping the banner calls reconnect on the chat room service.
        noConnectionView.setOnClickListener(ChatRoomTopbar::reconnectOnClick);
    }

    /**
     * Static, so the listener holds no reference to the bar; the tapped view is ignored.
     */
    static void reconnectOnClick(View view) {
        CoreManager.get(ChatroomService.class).reconnect();
    }
}
