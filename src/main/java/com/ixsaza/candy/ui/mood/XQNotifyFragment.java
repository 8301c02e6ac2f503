package com.ixsaza.candy.ui.mood;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.di.CoreManager;
import decoration.DividerItemDecoration;
import mood.comment.CommentUserAdapter;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.me.NotifyMessageAdapter;
import com.ixsaza.framework.utils.CollectionUtils;
import scheduler.MainThreadScheduler;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * List of mood comment notifications. Opening it clears the user's "has notification" flag.
 */
public class XQNotifyFragment extends BaseFragment {

    @BindView(R.id.notify_recyclerview)
    RecyclerView notifyRecyclerview;

    private NotifyMessageAdapter adapter;

    public static XQNotifyFragment newInstance() {
        return new XQNotifyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notify_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        loadMessages();
        // The flag is cleared as soon as loading starts, not when it finishes, so it is reset even
        // when the list turns out empty.
        UserPrefs prefs = UserPrefs.getInstance(
                CoreManager.getContext(), CoreManager.get(AccountService.class).getUserId());
        prefs.setHasNotificationNotify(false);
    }

    /**
     * 初始化列表视图
     */
    private void initRecyclerView() {
        // Starts with no data; rows arrive only through onMessagesLoaded.
        adapter = new NotifyMessageAdapter(null, true);

        notifyRecyclerview.setAdapter(adapter);
        notifyRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(),
                0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                getResources().getColor(R.color.default_divider)));
        notifyRecyclerview.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        notifyRecyclerview.setLayoutManager(manager);
    }

    private void loadMessages() {
        // Kept in subscriptions so it can be cancelled together with the fragment's other work.
        subscriptions.add(
                Observable.create(new Observable.OnSubscribe<List<CommentUserAdapter>>() {
                    @Override
                    public void call(Subscriber<? super List<CommentUserAdapter>> subscriber) {
                        // The query runs on the io scheduler and is skipped if the subscriber is
                        // already gone. The result is delivered on the main thread.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(CoreManager.get(MessageService.class).getXqComments());
                            subscriber.onCompleted();
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(this::onMessagesLoaded)
        );
    }

    /**
     * Results that arrive after the activity has ended are dropped. A null or empty list shows the
     * placeholder. Otherwise all rows are replaced (clear, then prepend), so repeated loads do not
     * duplicate them.
     */
    private void onMessagesLoaded(List list) {
        if (!isActivityAlive()) {
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            this.showNoDataWithIcon(this.randomEmptyIcon(), "暂无内容");
        } else {
            this.hideStatus();
            adapter.clearItems();
            adapter.prependItems(list);
        }

    }
}
