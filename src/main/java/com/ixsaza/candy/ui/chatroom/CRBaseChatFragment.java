/*
 * Base fragment for the chat room's message list. Between onCreate and onDestroy it is subscribed
 * to room events on the event bus, turns text and gift events into chat items on the adapter, and
 * keeps the list at its end when the reader was already there. It creates and removes the input
 * panel child fragment, routes that panel's keyboard callbacks to the onInputMenuToggled and
 * onKeyboardChanged hooks, and sends typed text through the chat room service. Subclasses must set
 * recyclerView, adapter and inputMenu, and must supply the holders and bind logic for the two row
 * types that ChatAdapter dispatches on.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.GiftChatItem;
import com.ixsaza.candy.model.chatroom.data.TextChatItem;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.bqmm.EasyBaseInputMenu;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.StringUtils;
import com.ixsaza.framework.utils.TimeUtils;

import app.callback.ResultCallback;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import app.navigation.Navigator;
import emoji.EmojiMessageParser;
import log.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间对话视图
 */
public abstract class CRBaseChatFragment extends BaseFragment {

    private static final String QUIZ_TAG = "#答题#";

    private static final String TAG4 = CRBaseChatFragment.class.getSimpleName();

    /**
     * Set by the subclass; the add, scroll and visibility methods below use these without null
     * checks.
     */
    protected RecyclerView recyclerView;
    protected UserListAdapter adapter;
    protected FrameLayout inputMenu;
    /**
     * Holds the current input panel, or null after hideInputMenu. showInputMenu replaces it on
     * every call, and isInputMenuShown and the subclass read it.
     */
    protected CRChatInputPanelFragment inputPanelFragment;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayIMEvent(RoomEvents.NameEvent event) {
        // Events can arrive after the activity is gone; the item is then dropped instead of
        // touching views.
        if (!isActivityAlive()) {
            return;
        }
        addIMChatItem(event.userId, event.nickname);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayGift(RoomEvents.FullStateEvent event) {
        // This handler reads the event's timestamp and sessionId as the sender and receiver ids,
        // code as the gift id and flag as the count, matching the log labels.
        Logger.e(TAG4, "onNtyGift#roomId:" + event.roomId + ", giftId:" + event.code + ", num:" + event.flag
                + ", fromUserId:" + event.timestamp + ", fromNickname:" + event.message + ", toUserId:" + event.sessionId);
        if (!isActivityAlive()) {
            return;
        }
        addGiftChatItem(event.timestamp, event.sessionId, event.code, event.flag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered for its whole life; onDestroy unregisters it before
        // calling super.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    protected void addIMChatItem(long userId, String context) {
        Logger.e(TAG4, "addIMChatItem#userid:" + userId + ", context:" + context);
        // Visibility is read before the item is added. Afterwards the last visible row would sit
        // one short of the new last position, and the check would not match.
        boolean isLastVisibleItem = isLastItemVisible();
        TextChatItem imChat = new TextChatItem(CRChatItem.ChatType.IM, userId, context);
        // The chat id is the current time in milliseconds.
        imChat.setChatId(TimeUtils.getCurrentMillis());
        adapter.addItem(imChat);
        if (isLastVisibleItem) {
            // Only a reader already at the bottom is scrolled; one who has scrolled up stays put.
            // For example, with 10 items and position 9 visible, adding an item scrolls toward the
            // new end.
            recyclerView.smoothScrollToPosition(adapter.getItemCount());
        }
    }

    /**
     * Same flow as addIMChatItem, with a gift item holding sender, receiver, gift id and count.
     */
    protected void addGiftChatItem(long fromId, long toId, int giftId, int num) {
        Logger.e(TAG4, "addGiftChatItem#fromId:" + fromId + ", toId:" + toId + ", giftId:" + giftId + ", num:" + num);
        boolean isLastVisibleItem = isLastItemVisible();
        GiftChatItem giftChatItem = new GiftChatItem(CRChatItem.ChatType.GIFT, fromId, toId, giftId, num);
        giftChatItem.setChatId(TimeUtils.getCurrentMillis());
        adapter.addItem(giftChatItem);
        if (isLastVisibleItem) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount());
        }
    }

    /**
     * True only when the last attached child is the adapter's last item, e.g. position 9 of 10
     * items. With no children, as on an empty list, it returns false, so the first item added does
     * not scroll.
     */
    private boolean isLastItemVisible() {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            //获取可见区域的最后一个view
            View view = recyclerView.getChildAt(childCount - 1);
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == adapter.getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    public void showInputMenu(final String text, final boolean resetSelection) {
        // A new panel is built on every call and replaces whatever is in the input_menu container.
        inputPanelFragment = CRChatInputPanelFragment.newInstance();
        inputPanelFragment.setCallback(new EasyBaseInputMenu.InputMenuCallback() {
            @Override
            public void onMenuItemClick(int id) {

            }

            @Override
            public void onKeyboardStateChanged(boolean shown) {
                // When the keyboard closes, the list moves to its end; subclasses then get
                // onInputMenuToggled.
                if (!shown) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                }
                onInputMenuToggled(shown);
            }

            @Override
            public void onKeyboardVisibilityChanged(boolean visible, int height) {
                onKeyboardChanged(visible, height);
            }

            @Override
            public void onEmojiSelected(Emoji emoji) {
                // Large emoji are not sent; the user only sees a toast.
                showToast("不支持发送大表情~");
            }

            @Override
            public void onSend(List<Object> list, boolean onlyEmojiIcon) {
                sendMessage(list, onlyEmojiIcon);
            }
        });
        inputPanelFragment.setText(text);
        inputPanelFragment.setEmojiEnabled(false);
        inputPanelFragment.setHint("有什么想和大家说的吗?");
        // The maximum input length comes from the normal_content_limit integer resource.
        inputPanelFragment.setMaxLength(getResources().getInteger(R.integer.normal_content_limit));
        // commitAllowingStateLoss lets the swap go through even after state has been saved; the
        // change is then lost if that state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.input_menu, inputPanelFragment)
                .commitAllowingStateLoss();

        if (resetSelection) {
            // The keyboard is raised 200 ms later, so the transaction has had time to attach the
            // panel. resetInputPanel returns early if the panel is gone or not yet added.
            getHandler().postDelayed(this::resetInputPanel, 200);
        }
    }

    private void resetInputPanel() {
        if (inputPanelFragment == null || !inputPanelFragment.isAdded()) {
            return;
        }
        inputPanelFragment.getInputMenu().showKeyboard();
    }

    protected void onInputMenuToggled(boolean shown) {
    }

    public void hideInputMenu() {
        if (inputPanelFragment != null) {
            // The keyboard is hidden first. The panel is then removed and the field nulled, so
            // isInputMenuShown reports false.
            inputPanelFragment.getInputMenu().hideKeyboard();
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(inputPanelFragment)
                    .commitAllowingStateLoss();
            inputPanelFragment = null;
        }
    }

    public boolean isInputMenuShown() {
        // Shown means present, added to the fragment manager and not hidden.
        return inputPanelFragment != null && inputPanelFragment.isAdded() && !inputPanelFragment.isHidden();
    }

    protected void onKeyboardChanged(boolean visible, int height) {
    }

    protected void sendMessage(List<Object> content, boolean fromMessage) {
        // Emptiness is judged on the trimmed display text, so input made only of spaces is not
        // sent.
        String message = EmojiMessageParser.toDisplayText(content).trim();
        if (CollectionUtils.isEmpty(message)) {
            return;
        }
        // With the flag set, the JSON form of the content is sent instead of the display text; the
        // panel callback passes its onlyEmojiIcon value here.
        final String finalMessage = fromMessage ? EmojiMessageParser.toJsonMessage(content).toString() : message;
        // With no snapshot from the chat room service nothing is sent, and no toast is shown.
        if (CoreManager.get(ChatroomService.class).getSnapshot() == null) {
            return;
        }
        // The subscription is kept in the base fragment's subscriptions.
        subscriptions.add(CoreManager.get(ChatroomService.class).sayText(finalMessage).subscribe(new rx.Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG4, "sendMessage#onError:" + e);
                if (!isActivityAlive()) {
                    return;
                }
                showToast("发送失败");
            }

            @Override
            public void onNext(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean result) {
                if (!isActivityAlive()) {
                    return;
                }
                if (result) {
                    if (inputPanelFragment != null) {
                        // The input is cleared only when the service reports true; on false or on
                        // error the text stays in the box.
                        inputPanelFragment.getInputMenu().getBQMMEditView().setText("");// 清空输入数据
                    }
                } else {
                    showToast("发送失败");
                }
            }
        }));
    }

    protected void mentionUser(long userId) {
        // Users cannot mention themselves.
        if (CoreManager.get(AccountService.class).isSelf(userId)) {
            return;
        }

        final UserInfo userInfo = adapter.getUserInfo(userId);

        if (userInfo != null) {
            // The panel is prefilled with the nickname and a trailing space, and resetSelection
            // raises the keyboard. If fetching the user fails, nothing happens.
            showInputMenu(userInfo.getNickName() + " ", true);
        } else {
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    showInputMenu(data.getNickName() + " ", true);
                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }
    }

    protected void showUserInfo(final long userId) {
        CRContainerActivity activity = getChatActivity();
        // An owner sees the user menu for other users and the profile for themselves; every other
        // user always opens the profile.
        if (activity.isCurrentUserOwner()) {
            if (CoreManager.get(AccountService.class).isSelf(userId)) {
                Navigator.openUserInfo(getContext(), userId);
            } else {
                UserInfo userInfo = adapter.getUserInfo(userId);
                if (userInfo != null) {
                    getChatActivity().showUserMenu(userInfo);
                } else {
                    CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            getChatActivity().showUserMenu(data);
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });
                }
            }
        } else {
            Navigator.openUserInfo(getContext(), userId);
        }
    }

    protected CRContainerActivity getChatActivity() {
        // The cast requires the host to be a CRContainerActivity; showUserInfo and its callbacks
        // depend on it.
        return (CRContainerActivity) getActivity();
    }

    protected void onChatAreaClicked(){}

    protected abstract RecyclerView.ViewHolder createIMViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createGiftViewHolder(ViewGroup parent);

    protected abstract void bindIMItem(RecyclerView.ViewHolder viewHolder, int position, CRChatItem item);

    protected abstract void bindGiftItem(RecyclerView.ViewHolder viewHolder, int position, CRChatItem item);

    /**
     * Routes the two chat types to the subclass hooks, using each type's enum ordinal as the
     * RecyclerView view type. getItemViewType and onCreateViewHolder must therefore agree on that
     * mapping.
     */
    public class ChatAdapter extends UserListAdapter {

        public ChatAdapter(NoDuplicatesArrayList<CRChatItem> dataSet, boolean hasFixedSize, boolean autoFetchUserInfo) {
            super(dataSet, hasFixedSize, autoFetchUserInfo);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == CRChatItem.ChatType.IM.ordinal()) {
                return createIMViewHolder(parent);
            } else if (viewType == CRChatItem.ChatType.GIFT.ordinal()) {
                return createGiftViewHolder(parent);
            } else {
                // Any other chat type has no holder, so creation fails at once.
                throw new IllegalArgumentException("viewType not valid, viewType " + viewType);
            }
        }

        @Override
        public int getItemViewType(int position) {
            CRChatItem item = (CRChatItem) getItem(position);
            int viewType = item.getType().ordinal();
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CRChatItem item = (CRChatItem) getItem(position);
            if (item.getType() == CRChatItem.ChatType.IM) {
                bindIMItem(viewHolder, position, item);
            } else if (item.getType() == CRChatItem.ChatType.GIFT) {
                bindGiftItem(viewHolder, position, item);
            } else {
                throw new IllegalArgumentException("viewType not valid, viewType " + item.getType());
            }
        }
    }

    /**
     * Gift row holder: a tap or long press on either nickname opens that user's info, and a tap on
     * the row itself counts as a chat-area tap.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        @BindView(R.id.nickname_from)
        TextView nicknameFrom;
        @BindView(R.id.nickname_to)
        TextView nicknameTo;
        @BindView(R.id.gift_content)
        TextView giftContent;

        GiftChatItem giftData;

        public GiftViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
            nicknameFrom.setOnClickListener(this);
            nicknameTo.setOnClickListener(this);
            nicknameFrom.setOnLongClickListener(this);
            nicknameTo.setOnLongClickListener(this);
        }

        public void bind(GiftChatItem item, int position, UserInfo fromUserInfo, UserInfo toUserInfo) {
            giftData = item;

            // When user info is null, the nickname is cleared, so a recycled holder shows no
            // earlier name.
            if (fromUserInfo != null) {
                // Nicknames are shortened by StringUtils.truncate with a limit of 5 and "..." as
                // the suffix.
                nicknameFrom.setText(StringUtils.truncate(fromUserInfo.getNickName(), 5, "..."));
            } else {
                nicknameFrom.setText("");
            }
            if (toUserInfo != null) {
                nicknameTo.setText(StringUtils.truncate(toUserInfo.getNickName(), 5, "..."));
            } else {
                nicknameTo.setText("");
            }

            GiftService service = CoreManager.get(GiftService.class);
            GiftItem giftItem = service.getGiftItem(item.getGiftId());
            if (giftItem != null) {
                String giftName = giftItem.getName();
                // A count above 1 is appended, e.g. a count of 3 gives "name x 3"; a single gift
                // shows the bare name.
                if (item.getCount() > 1) {
                    giftName = giftName + " x " + item.getCount();
                }
                giftContent.setText(giftName);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == nicknameFrom) {
                showUserInfo(giftData.getFromUserId());
            } else if (v == nicknameTo) {
                showUserInfo(giftData.getToUserId());
            } else if (v == itemView) {
                onChatAreaClicked();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean handled;
            if (v == nicknameFrom) {
                showUserInfo(giftData.getFromUserId());
                handled = true;
            } else if (v == nicknameTo) {
                showUserInfo(giftData.getToUserId());
                handled = true;
            } else {
                // Only nickname long presses are consumed; for any other view, false lets the
                // event go on.
                handled = false;
            }
            return handled;
        }
    }
}
