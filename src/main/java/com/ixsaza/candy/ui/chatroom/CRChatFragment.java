/*
 * Shows the chat room's message list in full. It builds the RecyclerView over the room service's
 * chat items, inflates text and gift rows for the base adapter, and binds each row with user info
 * from the adapter. It moves the input menu with the soft keyboard and resizes the list's bottom
 * margin so messages stay above the menu. Taps above the menu or on a row close the keyboard and
 * panels; all of this works on the input panel that the base class creates and clears.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.GiftChatItem;
import com.ixsaza.candy.model.chatroom.data.TextChatItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.ChatroomService;
import app.di.CoreManager;
import log.Logger;

/**
 * 直播间对话视图
 */
public class CRChatFragment extends CRBaseChatFragment {

    private View parentView;

    public static CRChatFragment newInstance() {
        CRChatFragment fragment = new CRChatFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cr_chat, container, false);

        parentView = view.findViewById(R.id.parent);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        inputMenu = (FrameLayout) view.findViewById(R.id.input_menu);

        // A tap on empty list space counts as a chat-area tap, which collapses the input.
        recyclerView.setOnClickListener(this::onRecyclerViewClicked);

        return view;
    }

    private void onRecyclerViewClicked(View view) {
        onChatAreaClicked();
    }

    @Override
    protected void initViews() {
        // initRecyclerView uses recyclerView directly, so onCreateView must have set it first.
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isInRoom() {
        return false;
    }

    @Override
    public boolean isBackInterceptEnabled() {
        // Back is intercepted only when a panel exists and its own back handling consumes the
        // press; with no panel this returns false.
        return inputPanelFragment == null ? false : inputPanelFragment.handleBackPressed();
    }

    @Override
    protected RecyclerView.ViewHolder createIMViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Text rows use the item_cr_chat_full layout, whose avatar, name and message ids the
        // holder's binder requires.
        View itemView = inflater.inflate(R.layout.item_cr_chat_full, parent, false);
        IMViewHolder viewHolder = new IMViewHolder(itemView);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createGiftViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cr_chat_gift, parent, false);
        GiftViewHolder viewHolder = new GiftViewHolder(itemView);
        return viewHolder;
    }

    @Override
    protected void bindIMItem(RecyclerView.ViewHolder viewHolder, int position, CRChatItem item) {
        IMViewHolder holder = (IMViewHolder) viewHolder;
        TextChatItem imItem = (TextChatItem) item;

        // User info comes from the adapter and may be null; bind then sets only the message text.
        UserInfo userInfo = adapter.getUserInfo(imItem.getUserId());
        holder.bind(imItem, position, userInfo);
    }

    @Override
    protected void bindGiftItem(RecyclerView.ViewHolder viewHolder, int position, CRChatItem item) {
        GiftViewHolder holder = (GiftViewHolder) viewHolder;
        GiftChatItem giftItem = (GiftChatItem) item;

        UserInfo fromUserInfo = adapter.getUserInfo(giftItem.getFromUserId());
        UserInfo toUserInfo = adapter.getUserInfo(giftItem.getToUserId());
        holder.bind(giftItem, position, fromUserInfo, toUserInfo);
    }

    public void onRecyclerTouch(View view, MotionEvent event) {
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        // getWindowLocation gives the menu's position; a null result skips the check.
        final int point[] = ViewUtils.getWindowLocation(inputMenu);
        if (point != null) {
            Logger.e("DEVLOG", "rawX:" + rawX + ", rawY:" + rawY + ", point[x]:" + point[0] + ", point[y]:" + point[1]);
            // Only touches above the input menu's top edge count as chat-area taps, e.g. rawY 800
            // with the menu top at 1500.
            if (rawY < point[1]) {
                onChatAreaClicked();
            }
        }
    }

    @Override
    protected void onChatAreaClicked() {
        // Without a panel there is nothing to collapse, so the tap does nothing.
        if (inputPanelFragment != null) {
            inputPanelFragment.getInputMenu().hideKeyboard();
            inputPanelFragment.getInputMenu().hideAllPanels();
        }
    }

    public void onInputPanelVisibilityChanged(boolean visible) {
        if (!visible) {
            hideInputMenu();
        } else {
            // Opening waits 300 ms and starts with empty text without forcing the keyboard up;
            // hiding happens at once.
            getHandler().postDelayed(this::openInputMenu, 300);
        }
    }

    final void openInputMenu() {
        showInputMenu("", false);
    }

    @Override
    protected void onInputMenuToggled(boolean shown) {
        super.onInputMenuToggled(shown);
        updateBottomMargin(shown);
    }

    @Override
    protected void onKeyboardChanged(boolean visible, int height) {
        if (visible) {
            if (isInputMenuShown()) {
                // The menu is lifted by the keyboard height, e.g. to -700 for a 700 px keyboard,
                // and the list margin is then measured from the menu's new position on screen.
                inputMenu.setTranslationY(-height);
                updateBottomMargin(false);
            }
        } else {
            if (isInputMenuShown()) {
                inputMenu.setTranslationY(0);
                // Dropping the menu back resets the translation. The margin is recomputed 100 ms
                // later from the keyboard state reported at that time.
                getHandler().postDelayed(this::updateInputMenuPadding, 100);
            }
        }
    }

    final void updateInputMenuPadding() {
        // Reads whether the keyboard is shown when the delayed call runs, and sets the margin from
        // that.
        updateBottomMargin(inputPanelFragment.getInputMenu().isKeyboardShown());
    }

    private void updateBottomMargin(boolean keyboardShown) {
        // With the keyboard shown, the margin is the fixed primary menu height. Otherwise, when a
        // panel exists, it is the distance from the menu's top to the screen bottom, e.g. 1920 -
        // 1400 = 520 px.
        int bottomHeight = getResources().getDimensionPixelSize(R.dimen.chat_input_primary_menu_height);
        if (!keyboardShown && inputPanelFragment != null) {
            int point[] = new int[2];
            inputMenu.getLocationOnScreen(point);
            bottomHeight = ViewUtils.getScreenSize(getContext()).y - point[1];
        }

        // The cast requires the list's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)recyclerView.getLayoutParams();
        lp.bottomMargin = bottomHeight;
        recyclerView.setLayoutParams(lp);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over a NoDuplicatesArrayList made from the items the chat room
        // service already holds, so the list opens with them.
        NoDuplicatesArrayList<CRChatItem> chatItems =
                new NoDuplicatesArrayList<>(CoreManager.get(ChatroomService.class).getChatItems());
        // The arguments are hasFixedSize true and autoFetchUserInfo false.
        adapter = new ChatAdapter(chatItems, true, false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Text row holder: a tap on the avatar or name opens user info, and a long press on either
     * mentions the user. A tap elsewhere on the row counts as a chat-area tap.
     */
    class IMViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        @BindView(R.id.avater)
        CircleImageView avater;
        @BindView(R.id.first_text)
        TextView firstText;
        @BindView(R.id.second_text)
        BQMMTextView secondText;

        TextChatItem imItem;

        public IMViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            firstText.setOnClickListener(this);
            firstText.setOnLongClickListener(this);
            avater.setOnClickListener(this);
            avater.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        public void bind(TextChatItem item, int position, UserInfo userInfo) {
            imItem = item;
            if (userInfo != null) {
                firstText.setText(userInfo.getNickName());
                ImageLoader.getInstance().displayImage(userInfo.getFitAvater(6), avater);
            }
            // The message text is set on every bind, whether or not user info was found.
            secondText.setBQMMText(item.getContent());
        }

        @Override
        public void onClick(View v) {
            if (v == avater || v == firstText) {
                showUserInfo(imItem.getUserId());
            }else if(v == itemView){
                onChatAreaClicked();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean handled;
            // Returning true consumes the long press on avatar or name, so no click follows it.
            if (v == avater || v == firstText) {
                mentionUser(imItem.getUserId());
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }
    }
}
