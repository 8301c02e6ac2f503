/*
 * Lists message sessions in a pull-to-refresh RecyclerView under a topbar with a back button,
 * wrapping SessionAdapter in a HeaderAdapter that reports clicks. Sessions come from loadSessions,
 * are observed on the main thread and replace the whole list in showSessions. That refresh runs on
 * first setup, on each pull, after the retry delay and on each SESSION_LIST_UPDATE event. A tap
 * opens chat with the session's peer; a long press offers a single delete action that removes the
 * session from MessageService and from the adapter. Event registration spans onCreate to
 * onDestroy.
 */
package com.ixsaza.candy.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.event.SessionEvent;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.model.message.session.DisplaySession;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.TimeUtils;
import com.ixsaza.framework.utils.ViewUtils;

import adapters.HeaderAdapter;
import app.di.CoreManager;
import app.navigation.Navigator;
import decoration.DividerItemDecoration;
import log.Logger;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SayHiSessionFragment extends BaseFragment {
    /**
     * Wraps sessionAdapter and delivers item clicks; the positions it passes are used directly as
     * sessionAdapter indexes.
     */
    private HeaderAdapter wrapperAdapter;

    private SessionAdapter sessionAdapter;

    private View.OnClickListener menuListener;

    @BindView(R.id.topbar)
    DefaultTopbar topbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;

    public static SayHiSessionFragment newInstance(int tabResId) {
        return new SayHiSessionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach the fragment for
        // its whole lifetime, not only while its view exists.
        registerEventBus(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("SessionFragment", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_topbar_recyclerview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        topbar.setActivityBackButton(getActivity());
        topbar.setCenterText("打招呼消息");

        // Lets RecyclerView skip resizing itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color.conversation_divider),
                getResources().getDimensionPixelSize(R.dimen.conversation_list_item_paddingstart), 0, getResources().getColor(R.color.default_bg));
        recyclerView.addItemDecoration(decoration);

        // Created with a null list; rows are filled only through showSessions.
        sessionAdapter = new SessionAdapter(null);
        wrapperAdapter = new HeaderAdapter(sessionAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        final View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.content_default_background));
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding)));

        // bindListeners needs wrapperAdapter, so it must follow setAdapter; the first load and the
        // read marking run after it.
        bindListeners();
        refreshSessions();
        markTopSessionsRead();
    }

    @Override
    public void onPause() {
        markTopSessionsRead();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // Created lazily once, so later calls return the same listener. Its click hides the status
        // view and starts an auto refresh 300 ms later.
        if (menuListener == null) {
            menuListener = this::reloadWithDelay;
        }
        return menuListener;
    }

    private void reloadWithDelay(View v) {
        hideStatus();
        // autoRefresh starts ptrFrame's refresh, and the handler set in bindListeners then calls
        // refreshSessions.
        getHandler().postDelayed(this::autoRefresh, 300L);
    }

    final void autoRefresh() {
        ptrFrame.autoRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(SessionEvent event) {
        if (event.event == SessionEvent.Event.SESSION_LIST_UPDATE) {
            refreshSessions();
        }
    }

    private void bindListeners() {
        wrapperAdapter.setOnItemClickListener(this::onItemClick);
        wrapperAdapter.setOnItemLongClickListener(this::onItemLongClick);

        // pull to refresh reloads the session list
        ptrFrame.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshSessions();
            }
        });
    }

    /**
     * getItem's result is cast to DisplaySession, so a row holding any other item type would throw
     * ClassCastException here.
     */
    private void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        Logger.e("onItemClick position:" + position);

        DisplaySession ds = (DisplaySession) sessionAdapter.getItem(position);
        openSession(ds);
    }

    protected void openSession(DisplaySession ds) {
        // Only the peer id is passed to the chat screen.
        Navigator.openIMChat(this.getContext(), ds.getSessionEntity().getPeerId());
    }

    private void onItemLongClick(HeaderAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        DisplaySession ds = (DisplaySession) sessionAdapter.getItem(position);
        showDeleteDialog(ds);
    }

    private void showDeleteDialog(final DisplaySession ds) {
        List<DialogButton> buttons = new ArrayList<>();
        // The sheet has one delete button plus a cancel label. The lambda captures ds, so the
        // deleted session is the row that was long-pressed even if the list reloads before the
        // choice.
        buttons.add(new DialogButton("删除", (which, data) -> deleteSession(ds, which, data)));
        getProgressDialog().showActionSheet(buttons, "取消");
    }

    private void deleteSession(DisplaySession ds, int which, Object data) {
        // Removes the session from MessageService by its key and from the adapter by object, so
        // the row disappears without waiting for a reload.
        String sk = ds.getSessionEntity().getSessionKey();
        CoreManager.get(MessageService.class).removeSession(sk);
        sessionAdapter.removeItem(ds);
    }

    private void refreshSessions() {
        // Each subscription is kept in subscriptions. Results are observed on the main thread
        // because showSessions touches views, and both paths skip showSessions when
        // isActivityAlive is false.
        subscriptions.add(loadSessions()
                .observeOn(MainThreadScheduler.mainThread()).subscribe(new rx.Observer<List<DisplaySession>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            // A load error is shown like an empty result: the list is cleared and
                            // the empty state appears.
                            showSessions(null);
                        }
                    }

                    @Override
                    public void onNext(List<DisplaySession> items) {
                        if (isActivityAlive()) {
                            showSessions(items);
                        }
                    }
                }));
    }

    /**
     * Protected so a subclass can supply another session source; by default it asks
     * MessageService.getAllSessions.
     */
    protected Observable<List<DisplaySession>> loadSessions() {
        return CoreManager.get(MessageService.class).getAllSessions();
    }

    private void showSessions(List<DisplaySession> items) {
        // Called first on every path, so the pull indicator stops whether the result is empty,
        // null or populated.
        ptrFrame.refreshComplete();
        if (CollectionUtils.isEmpty(items)) {
            // Clearing before showing the empty state drops rows left from an earlier load.
            sessionAdapter.clearItems();
            showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
        } else {
            hideStatus();

            // The list is replaced, not merged: clearing first means only the freshly loaded
            // sessions remain after prependItems.
            sessionAdapter.clearItems();

            sessionAdapter.prependItems(items);
        }
    }

    protected void markTopSessionsRead() {
        // Subscribes to MessageService.markTopSessionsRead(). This runs from initViews and from every
        // onPause.
        subscriptions.add(CoreManager.get(MessageService.class).markTopSessionsRead().subscribe());
    }

    /**
     * Rows for DisplaySession items. UserListAdapter supplies getItem, getUserInfo and the item
     * operations used above: clearItems, prependItems and removeItem.
     */
    class SessionAdapter extends UserListAdapter {

        class ConversationViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.avater)
            CircleImageView avater;
            @BindView(R.id.first_text)
            TextView firstText;
            @BindView(R.id.stamp)
            TextView stamp;
            @BindView(R.id.first_content)
            RelativeLayout firstContent;
            @BindView(R.id.second_text)
            BQMMTextView secondText;
            @BindView(R.id.unread)
            TextView unread;
            @BindView(R.id.content_prefix)
            TextView contentPrefix;
            /**
             * Session last bound to this holder, replaced on each bind.
             */
            DisplaySession session;

            public ConversationViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(UserInfo userInfo, DisplaySession ds) {
                this.session = ds;
                // With null user info, the avatar and nickname views are cleared for this row.
                if (userInfo != null) {
                    ImageLoader.getInstance().displayImage(userInfo.getFitAvater(6), avater);
                    firstText.setText(userInfo.getNickName());
                } else {
                    ImageLoader.getInstance().displayImage(null, avater);
                    firstText.setText("");
                }
                // 0 and 8 are View.VISIBLE and View.GONE, so the badge shows only for a positive
                // unread count.
                ViewUtils.setVisibility(unread, (ds.getUnreadCount() > 0) ? 0 : 8);
                // Counts above 99 collapse to a fixed label: 7 shows as 7, 99 as 99, and 100 as
                // 99+.
                String badge = ds.getUnreadCount() > 99 ? "99+" : String.valueOf(ds.getUnreadCount());
                unread.setText(badge);
                IMMessage im = ds.getImMessage();
                String c = getContentPreview(im);
                secondText.setBQMMText(c);
                // Sent messages get a prefix label before the preview. For received ones the
                // prefix is hidden, so a recycled row never keeps the prefix of an earlier
                // session.
                if (im.isSend()) {
                    contentPrefix.setText("我：");
                    ViewUtils.setVisibility(contentPrefix, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(contentPrefix, View.GONE);
                }
                // The time stamp shows the session entity's updated value, formatted by
                // TimeUtils.formatSmartTimeSeconds.
                stamp.setText(TimeUtils.formatSmartTimeSeconds(ds.getSessionEntity().getUpdated()));
            }

            /**
             * Text messages are previewed by content type: 0 gives a fixed placeholder label, 1
             * the message's display content, and any other type an empty string. Non-text messages
             * always use their display content.
             */
            private String getContentPreview(IMMessage im) {
                if (im instanceof TextImMessage) {
                    TextImMessage tim = AppUtils.castIfInstance(TextImMessage.class, im);
                    switch (tim.getContentType().getContentType()) {
                        case 0:
                            return "【大表情】";
                        case 1:
                            return im.getDisplayContent();
                        default:
                            return "";
                    }
                }
                return im.getDisplayContent();
            }
        }

        public SessionAdapter(NoDuplicatesArrayList<DisplaySession> items) {
            super(items, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; RecyclerView
            // attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_listitem, parent, false);
            return new ConversationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null item leaves the row's views as they were. Otherwise the peer id is picked
            // from the message using its sent flag, and the user info looked up for that peer is
            // passed to bind.
            DisplaySession ds = (DisplaySession) getItem(position);
            if (ds != null) {
                UserInfo userInfo = getUserInfo(ds.getImMessage().getPeerId(ds.getImMessage().isSend()));
                ((ConversationViewHolder) holder).bind(userInfo, ds);
            }
        }
    }

}
