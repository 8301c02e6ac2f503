/*
 * Runs a one-to-one chat screen with a single peer whose id comes from the fragment arguments.
 * History is read in pages of up to 20 from the message service on an io thread and prepended to
 * the adapter, first when the activity is created and again on each pull-to-refresh. Messages the
 * event bus reports as received are fetched after the newest shown item and appended. Outgoing
 * text, sticker and image messages are handed to the message service and shown at once, and their
 * send acks later update them in place. The input panel child fragment supplies menu clicks,
 * sticker picks and send events.
 */
package com.ixsaza.candy.ui.message.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.event.IMMessageEvent;
import com.ixsaza.candy.model.message.immessage.ImageImMessage;
import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.model.protobuf.ProtobufConstants;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.bqmm.BqmmJsonUtils;
import com.ixsaza.candy.ui.bqmm.EasyBaseInputMenu;
import com.ixsaza.candy.ui.bqmm.EasyInputPanelFragment;
import com.ixsaza.candy.ui.common.photoview.PhotoInfo;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.TimeUtils;

import adapters.HeaderAdapter;
import app.callback.ResultCallback;
import chat.ChatItem;
import chat.ImageChatItem;
import chat.TextChatItem;
import app.di.CoreManager;
import emoji.EmojiManager;
import app.image.ImageUtils;
import log.Logger;
import app.navigation.Navigator;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BaseChatFragment extends BaseFragment {

    /**
     * Argument key for the peer id; a missing or zero id makes onCreate finish the activity.
     */
    public static final String PEER_ID_KEY = "peerid";
    /**
     * Id given to the input panel's menu item and matched in onMenuItemClick to open the image
     * picker.
     */
    static final int MENU_PICK_IMAGE = 2;
    private static final String TAG = BaseChatFragment.class.getSimpleName();
    @BindView(R.id.title_bar) DefaultTopbar mTopbar;
    @BindView(R.id.chat_list) RecyclerView mMessageList;
    @BindView(R.id.ptr_frame) PtrClassicFrameLayout mPtrFrame;
    /**
     * menuTitles, menuIcons and menuIds are parallel arrays read with one index in
     * addMenuItems, so they must keep the same length and order.
     */
    protected int[] menuTitles = { R.string.attach_picture };
    protected int[] menuIcons = { R.drawable.ease_chat_image_selector };
    protected int[] menuIds = { MENU_PICK_IMAGE };
    protected View.OnClickListener moreClickListener;
    protected HeaderAdapter wrapperAdapter;
    protected long peerId;
    protected UserInfo peerUser;
    protected ChatMessageAdapter messageAdapter;
    protected InputMethodManager inputMethodManager;
    protected ClipboardManager clipboardManager;
    /**
     * Set in initInputMenu; hideInputPanels and showPeerInfo check it for null, while addMenuItems
     * and isBackInterceptEnabled expect it to be set.
     */
    private EasyInputPanelFragment inputPanel;
    /**
     * True while a newer-messages query is in flight; a received message arriving then only sets
     * latestPending.
     */
    private boolean loadingLatest;
    /**
     * Records that more loads were asked for during a running one; any number of such requests
     * collapse into one follow-up load.
     */
    private boolean latestPending;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong returns 0 for an absent key, so both a missing and a zero peer id close
        // the screen here.
        peerId = getArguments().getLong(PEER_ID_KEY);
        if (peerId == 0) {
            getActivity().finish();
            return;
        }
        // The keyboard starts hidden and the window pans instead of resizing; initInputMenu later
        // replaces this with a mode holding only the always-hidden state.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registered here so onIMMessageEvent receives events until onDestroy unregisters this
        // fragment.
        registerEventBus(this);
    }

    @Override protected boolean shouldUseCustomStatusBar() {
        return true;
    }

    @Override protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_chat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads with scrollToBottom true so the list moves to the newest message;
        // refresh loads pass false.
        loadHistory(true);
    }

    @Override public void onPause() {
        super.onPause();
        // Keyboard and emoji panels are closed whenever the screen leaves the foreground.
        hideInputPanels();
    }

    @Override public void onDestroy() {
        unregisterEventBus(this);
        // Detaches the EmojiManager instance from this screen's send button, edit view, keyboard
        // and listener and clears its keyboard, so it holds no reference to them after the
        // fragment is gone.
        EmojiManager.getInstance().setSendButton(null);
        EmojiManager.getInstance().setEditView(null);
        EmojiManager.getInstance().setKeyboard(null);
        EmojiManager.getInstance().setInputListener(null);
        EmojiManager.getInstance().clearKeyboard();
        super.onDestroy();
    }

    @Override protected void initViews() {
        mTopbar.getTopbarBaseParent().setBackgroundColor(Color.WHITE);
        mTopbar.getCenterText().setTextColor(Color.parseColor("#666666"));

        // Any touch on the list closes the input panels; returning false lets the list still
        // scroll and receive clicks.
        mMessageList.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                hideInputPanels();
                return false;
            }
        });
        // The input menu is set up before loadPeerInfo, so even a peer result that arrives at once
        // finds inputPanel set for the hint.
        initInputMenu();
        initMessageList();
        loadPeerInfo();
    }

    /**
     * Marks the stored session for this conversation read, keyed by current user and peer. The result
     * is subscribed without handlers.
     */
    protected void markSessionRead() {
        CoreManager.get(MessageService.class)
                .markSessionRead(MessageUtils.buildSessionKey(getCurrentUserId(), peerId))
                .subscribe();
    }

    private void hideInputPanels() {
        if (inputPanel != null) {
            inputPanel.getInputMenu().hideKeyboard();
            inputPanel.getInputMenu().hideAllPanels();
        }
    }

    private void loadPeerInfo() {
        // When not logged in, the peer is not fetched and the top bar keeps its default title.
        if (!isLoggedIn()) {
            return;
        }
        CoreManager.get(UserRepository.class)
                .fetchUserInfo(peerId, false, false, new ResultCallback<UserInfo>() {
                    @Override public void onSuccess(UserInfo userInfo) {
                        // The callback may arrive after the activity is gone, so views are touched
                        // only while it is alive.
                        if (isActivityAlive()) {
                            peerUser = userInfo;
                            showPeerInfo(peerUser);
                        }
                    }

                    @Override public void onFailure(int code, String message) {

                    }
                });
    }

    protected void showPeerInfo(UserInfo user) {
        if (user != null) {
            mTopbar.setCenterText(user.getNickName());

            // Any user not flagged as a girl gets the boy drawable.
            mTopbar.setCenterDrawableEnd(
                    !user.isGirl() ? R.drawable.sexy_boy : R.drawable.sexy_girl);

            if (inputPanel != null) {
                // The hint uses the pronoun that matches the peer's gender.
                String hint = user.isGirl() ? "有什么想对她说的吗?" : "有什么想对他说的吗?";
                inputPanel.getInputMenu().getBQMMEditView().setHint(hint);
            }
        }
    }

    @Override public View.OnClickListener getRetryListener() {
        // Created once and cached, so every retry view gets the same listener instance.
        if (moreClickListener == null) {
            moreClickListener = this::onRefreshClick;
        }
        return moreClickListener;
    }

    private void onRefreshClick(View v) {
        hideStatus();
        // Retry clears the status view and starts a pull-to-refresh, which runs loadHistory(false)
        // through the handler set in initMessageList.
        mPtrFrame.autoRefresh(true);
    }

    private void initMessageList() {
        mMessageList.setHasFixedSize(true);
        mMessageList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no items; loadHistory fills it.
        messageAdapter = new ChatMessageAdapter(null);
        messageAdapter.setItemClickListener(this::openImagePreview);
        wrapperAdapter = new HeaderAdapter(messageAdapter);
        mMessageList.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnItemClickListener(this::onMessageItemClick);
        View wrapperView =
                LayoutInflater.from(getContext()).inflate(R.layout.item_feed_padding, mMessageList,
                        false);
        // The inflated padding layout sits as a footer below the last message.
        wrapperAdapter.addFooterView(wrapperView);
        // Pulling down loads the page of older messages before the first shown item.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                Logger.debug("onRefreshBegin");
                loadHistory(false);
            }
        });
    }

    private void openImagePreview(ChatItem chatItem) {
        if (chatItem instanceof ImageChatItem) {
            ImageChatItem messageItem = (ImageChatItem) chatItem;
            // Only image items open a preview; the viewer gets a one-photo list built from the
            // message's file id and opens at index 0.
            PhotoInfo photoInfo = PhotoInfo.txwxPhoto(
                    ((ImageImMessage) messageItem.getMessage()).getImageFileId(), 4);
            ArrayList<PhotoInfo> photoList = new ArrayList<>();
            photoList.add(photoInfo);
            Navigator.openPhotoDetail(getContext(), photoList, 0);
        }
    }

    private void onMessageItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder holder,
            int position) {
        // Tapping a message only closes the input panels.
        hideInputPanels();
    }

    private void initInputMenu() {
        // Looked up by id among the child fragments; the cast and the calls below expect it to be
        // present.
        inputPanel =
                ((EasyInputPanelFragment) getChildFragmentManager().findFragmentById(R.id.input_menu));
        inputPanel.setCallback(new EasyBaseInputMenu.InputMenuCallback() {

            @Override public void onMenuItemClick(int id) {
                switch (id) {
                    case MENU_PICK_IMAGE:
                        openImagePicker();
                        break;
                    default:
                        break;
                }
            }

            @Override public void onKeyboardStateChanged(boolean visible) {
                // When the keyboard closes, the list scrolls to its end so the newest message is
                // in view.
                if (!visible) {
                    mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
                }
            }

            @Override
            public void onKeyboardVisibilityChanged(boolean isKeyboardVisible, int keyboardHeight) {

            }

            @Override public void onEmojiSelected(Emoji emoji) {
                sendEmoji(emoji);
            }

            @Override public void onSend(List<Object> realPayloads, boolean hasRealImage) {
                // The whole payload list becomes one normal-type text message.
                sendEmojiText(realPayloads);
            }
        });

        inputPanel.setMoreIconEnabled(true);
        addMenuItems();
        inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager =
                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the mode set in onCreate: the keyboard stays hidden when the screen shows, and
        // the adjust-pan flag is no longer included.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void sendEmoji(Emoji alphaEmoji) {
        // A single sticker is wrapped in a one-item payload list and sent as a face-type text
        // message, so it shares the JSON format of typed messages.
        List<Object> realPayloads = new ArrayList<>();
        realPayloads.add(alphaEmoji);
        String jsonString = BqmmJsonUtils.toJsonString(realPayloads);
        // An empty JSON result stops the send with a toast.
        if (CollectionUtils.isEmpty(jsonString)) {
            showToast("消息不合法");
            return;
        }
        TextImMessage textImMessage =
                TextImMessage.buildForSend(TextImMessage.TextContentType.face(), jsonString,
                        getCurrentUserId(), peerId);
        sendTextMessage(textImMessage);
    }

    private void sendEmojiText(List<Object> realPayloads) {
        String jsonString = BqmmJsonUtils.toJsonString(realPayloads);
        // An empty JSON result shows a toast, sends nothing and leaves the typed input in place.
        if (CollectionUtils.isEmpty(jsonString)) {
            showToast("消息不合法");
            return;
        }
        TextImMessage textImMessage =
                TextImMessage.buildForSend(TextImMessage.TextContentType.normal(), jsonString,
                        getCurrentUserId(), peerId);
        sendTextMessage(textImMessage);
        // the typed text is sent: the input starts empty again
        EmojiManager.getInstance().clearEditText();
    }

    private void sendImageByPath(String imagePath) {
        ImageImMessage imMessage =
                ImageImMessage.buildForSendWithLocalPath(imagePath, getCurrentUserId(), peerId);
        // The size is read from the local file; when it comes back null the message goes out
        // without width and height.
        int[] widthAndHeight = ImageUtils.getImageSize(imagePath);
        if (widthAndHeight != null) {
            imMessage.setWidth(widthAndHeight[0]);
            imMessage.setHeight(widthAndHeight[1]);
        }
        sendImageMessage(imMessage);
    }

    private void sendTextMessage(TextImMessage textImMessage) {
        // The message is shown right after it is handed to the service, before any ack;
        // onSendSuccess or onSendFail later updates the same entry through updateMessage.
        CoreManager.get(MessageService.class).sendMessage(textImMessage);
        messageAdapter.addItem(new TextChatItem(textImMessage));
        // Scrolling to getItemCount, one past the last message index, brings the end of the list
        // into view.
        mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    private void sendImageMessage(ImageImMessage imMessage) {
        CoreManager.get(MessageService.class).sendMessage(imMessage);
        messageAdapter.addItem(new ImageChatItem(imMessage));
        mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the adapter and list can be touched
     * directly; events other than the three handled here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onIMMessageEvent(IMMessageEvent event) {
        Logger.debug("onIMMessageEvent#event:" + event.getEvent());
        switch (event.getEvent()) {
            case MSG_ACK_SUCCESS:
                onSendSuccess(event.getEntity());
                break;
            case MSG_ACK_FAIL:
                onSendFail(event.getEntity());
                break;
            case MSG_RECEIVED_MSG:
                markSessionRead();
                loadLatestMessages();
                break;
            default:
                break;
        }
    }

    private void onSendSuccess(IMMessageEntity entity) {
        Logger.debug("onSendMessageSuccess#msgId:" + entity.getMsgId());
        messageAdapter.updateMessage(entity);
        mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    private void onSendFail(IMMessageEntity entity) {
        Logger.debug("onSendMessageFail#msgId:" + entity.getMsgId());
        messageAdapter.updateMessage(entity);
        mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * Loads up to 20 messages newer than the last shown item and appends them. Only one load runs
     * at a time: a call during a load sets latestPending, and onLatestLoadFinished starts one more
     * load when the running one ends. For example, three received messages during one load lead to
     * exactly one follow-up load. With an empty list, the cursor falls back to the minimum id
     * bound and stamp 0.
     */
    private void loadLatestMessages() {
        if (loadingLatest) {
            latestPending = true;
            return;
        }
        loadingLatest = true;
        ChatItem lastItem = messageAdapter.getLastItem();
        long lastMsgId = ProtobufConstants.LongBounds.min;
        int lastStamp = 0;
        if (lastItem != null) {
            lastMsgId = lastItem.getMessage().getMsgId();
            lastStamp = lastItem.getMessage().getStamp();
        }
        // The cursor is captured on the main thread before the io work starts, so the query uses
        // the last item as it was when the load was asked for.
        final long cursorMsgId = lastMsgId;
        final int cursorStamp = lastStamp;
        subscriptions.add(Observable.create(new Observable.OnSubscribe<List<ChatItem>>() {
            @Override public void call(Subscriber<? super List<ChatItem>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                String sessionKey = MessageUtils.buildSessionKey(getCurrentUserId(), peerId);

                List<ChatItem> newerMessages = CoreManager.get(MessageService.class)
                        .loadNewer(sessionKey, cursorMsgId, cursorStamp, 20);
                subscriber.onNext(newerMessages);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .doOnUnsubscribe(this::onLatestLoadFinished)
                .subscribe(this::appendMessages));
    }

    private void onLatestLoadFinished() {
        loadingLatest = false;
        if (latestPending) {
            // latestPending is cleared before reloading; otherwise every finished load would start
            // another.
            latestPending = false;
            loadLatestMessages();
        }
    }

    private void appendMessages(List<ChatItem> messages) {
        // The result can arrive after the fragment is being removed or its activity has gone, and
        // it is dropped then.
        if (isRemoving() || !isActivityAlive()) {
            return;
        }
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        messageAdapter.appendItems(messages);
        mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * Loads up to 20 messages older than the first shown item and prepends them. With no items
     * shown, the cursor starts from the maximum id bound and the current Unix second.
     */
    private void loadHistory(final boolean scrollToBottom) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<List<ChatItem>>() {
            @Override public void call(Subscriber<? super List<ChatItem>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                ChatItem firstItem = messageAdapter.getFirstItem();
                String sessionKey = MessageUtils.buildSessionKey(getCurrentUserId(), peerId);
                long cursorMsgId = ProtobufConstants.LongBounds.max;
                int cursorStamp = TimeUtils.getCurrentUnixSeconds();
                if (firstItem != null) {
                    cursorMsgId = firstItem.getMessage().getMsgId();
                    cursorStamp = firstItem.getMessage().getStamp();
                }

                List<ChatItem> historyMessages = CoreManager.get(MessageService.class)
                        .loadHistory(sessionKey, cursorMsgId, cursorStamp, 20);
                // The page is reversed to match the adapter's order before prependItems places it
                // above the shown items.
                Collections.reverse(historyMessages);
                subscriber.onNext(historyMessages);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(messages -> onHistoryLoaded(scrollToBottom, messages)));
    }

    private void onHistoryLoaded(boolean scrollToZero, List<ChatItem> messages) {
        Logger.debug("deliverResponse");
        if (isRemoving() || !isActivityAlive()) {
            return;
        }
        // The refresh indicator stops even for an empty page, so a pull at the top of the history
        // still ends.
        mPtrFrame.refreshComplete();
        if (!CollectionUtils.isEmpty(messages)) {
            messageAdapter.prependItems(messages);
            // Only the initial load scrolls to the end; a refresh leaves the position alone so the
            // reader stays where they pulled.
            if (scrollToZero) {
                mMessageList.smoothScrollToPosition(messageAdapter.getItemCount());
            }
        }
    }

    protected void addMenuItems() {
        // Each index adds one menu item from the three parallel arrays; with the defaults that is
        // one picture item with id MENU_PICK_IMAGE.
        for (int i = 0; i < menuTitles.length; i++) {
            inputPanel.addMenuItem(menuTitles[i], menuIcons[i], menuIds[i]);
        }
    }

    @Override public boolean isBackInterceptEnabled() {
        // Returns whether the input panel consumed the back press by closing its extended menu.
        return inputPanel.dismissExtendMenu();
    }

    private void openImagePicker() {
        // The same request code is checked in onActivityResult to route the picked image back
        // here.
        ImageUtils.pickImage(this, 32769);
    }

    private void sendImageByUri(Uri uri) {
        String imagePath;
        // A file-scheme URI already carries the path; other schemes are resolved through
        // ImageUtils.
        if (uri.getScheme().equals("file")) {
            imagePath = uri.getPath();
        } else {
            imagePath = ImageUtils.getPathFromUri(getContext(), uri);
        }
        // An unresolved path shows a toast and sends nothing.
        if (CollectionUtils.isEmpty(imagePath)) {
            showToast("找不到选择的图片");
        } else {
            Logger.debug(TAG, "sendImageIMMessageByUri#uri:" + uri + ", filePath:" + imagePath);
            sendImageByPath(imagePath);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pick that carries data is sent; a cancelled picker or other request
        // codes are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 32769 && intent != null) {
                Uri selectImageUri = intent.getData();
                Logger.debug(TAG, "selectImageUri:" + selectImageUri);
                sendImageByUri(selectImageUri);
            }
        }
    }
}
