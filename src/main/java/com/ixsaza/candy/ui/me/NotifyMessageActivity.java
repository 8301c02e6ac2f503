/*
 * Shows a list of comment reminders under a titled top bar. onCreate binds the views, sets up the
 * recycler view with NotifyMessageAdapter, starts loading, then clears the user's notification
 * flag in UserPrefs. Loading reads the comments from MessageService on an io thread and passes
 * them to showMessages on the main thread. showMessages either shows the no-data state or replaces
 * the adapter's rows.
 */
package com.ixsaza.candy.ui.me;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.framework.utils.CollectionUtils;
import mood.comment.CommentUserAdapter;
import app.di.CoreManager;
import scheduler.MainThreadScheduler;
import decoration.DividerItemDecoration;
import rx.Observable;
import rx.Subscriber;

import java.util.List;

import rx.schedulers.Schedulers;

public class NotifyMessageActivity extends BaseActivity {
    @BindView(R.id.topbar)
    DefaultTopbar mTopbar;

    @BindView(R.id.notify_recyclerview)
    RecyclerView mNotifyRecyclerview;

    private NotifyMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        mTopbar.setCenterText("提醒");
        mTopbar.setActivityBackButton(this);
        setupRecyclerView();
        loadMessages();
        // The flag is cleared as soon as the screen opens, without waiting for the asynchronous
        // load to finish.
        UserPrefs prefs = UserPrefs.getInstance(CoreManager.getContext(), CoreManager.get(AccountService.class).getUserId());
        prefs.setHasNotificationNotify(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_message;
    }

    private void setupRecyclerView() {
        // Starts with no items; true is passed on as checkOnLoadEnabled.
        adapter = new NotifyMessageAdapter(null, true);
        mNotifyRecyclerview.setAdapter(adapter);
        mNotifyRecyclerview.addItemDecoration(new DividerItemDecoration(NotifyMessageActivity.this, 0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color.default_divider)));
        mNotifyRecyclerview.setHasFixedSize(true);
        mNotifyRecyclerview.setLayoutManager(new LinearLayoutManager(NotifyMessageActivity.this));
    }

    private void loadMessages() {
        subscriptions.add(Observable
                .create(new Observable.OnSubscribe<List<CommentUserAdapter>>() {
                    @Override
                    public void call(Subscriber<? super List<CommentUserAdapter>> subscriber) {
                        // Skips the service call if the subscriber unsubscribed before the io
                        // thread got to run.
                        if (!subscriber.isUnsubscribed()) {
                            // Because of subscribeOn below, getXqComments runs on an io thread, so
                            // a slow read does not block the UI.
                            subscriber.onNext(CoreManager.get(MessageService.class).getXqComments());
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::showMessages));
    }

    private void showMessages(List<CommentUserAdapter> items) {
        if (isActivityAlive()) {
            // Null and empty both show the default no-data view, and any rows already present are
            // left in place.
            if (CollectionUtils.isEmpty(items)) {
                showDefaultNoData();
            } else {
                removeStatusFragment();
                // Clearing and then prepending replaces the rows. prependItems also starts
                // fetching the entries the comments refer to.
                adapter.clearItems();
                adapter.prependItems(items);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
