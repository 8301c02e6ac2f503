/*
 * Fragment component that lists users announced by RoomUserListEvent and lets each entry disappear
 * about one second after it is added. onCreate registers for the event bus and onDestroy
 * unregisters it. onCreateView inflates and binds the layout, and initViews builds the adapter and
 * RecyclerView. onUserEnterEvent reads adapter with no null check, so initViews must have run
 * before any event arrives. New users go to the top of the list, and a delayed Rx emission on the
 * main thread removes each one by value.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.ui.chatroom.view.FadeRemoveItemAnimator;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.RoomEvents;
import rx.functions.Action1;
import log.Logger;
import rx.Observable;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CRUserNotifyComponent extends CRBaseComponent {

  private static final String TAG = CRUserNotifyComponent.class.getSimpleName();
  /**
   * Checked only before adding, so a whole batch is accepted while fewer than five rows show: four
   * rows plus a batch of three gives seven.
   */
  private static final int MAX_USERS = 5;
  @BindView(R.id.recyclerview)
  RecyclerView recyclerview;

  rx.Scheduler.Worker subscription;
  private UserAdapter adapter;

  public static CRUserNotifyComponent newInstance() {
    CRUserNotifyComponent fragment = new CRUserNotifyComponent();
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registerEventBus(this);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_chatroom_user_notify, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected void initViews() {
    adapter = new UserAdapter();
    recyclerview.setHasFixedSize(true);
    recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    // Overshoot tension 1 for the item animator; add and remove animations each run 500 ms.
    recyclerview.setItemAnimator(new FadeRemoveItemAnimator(new OvershootInterpolator(1)));
    recyclerview.getItemAnimator().setAddDuration(500);
    recyclerview.getItemAnimator().setRemoveDuration(500);
    recyclerview.setAdapter(adapter);
  }

  @Override
  public void onDestroy() {
    unregisterEventBus(this);
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
    super.onDestroy();
  }

  /**
   * Delivered on the main thread, so the adapter is only changed on the UI thread. The event is
   * dropped when the activity isn't alive or MAX_USERS rows are already showing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserEnterEvent(RoomEvents.RoomUserListEvent event) {
    Logger.e(TAG, "onNtyUserEnterOrLeaveChange#roomId:" + event.roomId
        + ", changedUserEntities.size:" + event.users.size());
    if (isActivityAlive() && adapter.getItemCount() < MAX_USERS) {
      adapter.addItems(event.users);
    }
  }

  /**
   * Shows entering users; each entry is removed again after one second.
   */
  class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

    /**
     * Never null after construction, because setItems swaps null for an empty list; the newest
     * entries sit at index 0.
     */
    private List<CRRoom.RoomUserItem> items;

    public UserAdapter() {
      // Passing null yields an empty list and schedules no removals.
      setItems((List<CRRoom.RoomUserItem>) null);
    }

    /**
     * Replaces the whole list by assigning the caller's list itself, redraws everything, then
     * schedules a one-second removal for each given item.
     */
    public void setItems(List<CRRoom.RoomUserItem> messageItems) {
      items = messageItems;
      if (items == null) {
        items = new ArrayList<>();
      }
      notifyDataSetChanged();
      if (!CollectionUtils.isEmpty(messageItems)) {
        scheduleRemoval(messageItems);
      }
    }

    /**
     * Returns early when CollectionUtils.isEmpty reports the item empty. Otherwise it inserts the
     * item at the top and starts a one-shot 1000 ms timer that removes that same item on the main
     * thread.
     */
    public void addItem(final CRRoom.RoomUserItem item) {
      if (CollectionUtils.isEmpty(item)) {
        return;
      }
      items.add(0, item);
      notifyItemInserted(0);
      Observable.timer(1000, TimeUnit.MILLISECONDS)
          .observeOn(MainThreadScheduler.get())
          .subscribeOn(MainThreadScheduler.get())
          .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
              onDelayElapsed(aLong);
            }

            public void onDelayElapsed(Long aLong) {
              removeItem(item);
            }
          });
    }

    /**
     * Prepends the batch in its own order, so the first user of the event ends up at position 0.
     * It notifies the inserted range, then schedules one removal per user.
     */
    public void addItems(List<CRRoom.RoomUserItem> messageItems) {
      if (CollectionUtils.isEmpty(messageItems)) {
        return;
      }
      items.addAll(0, messageItems);
      notifyItemRangeInserted(0, messageItems.size());
      scheduleRemoval(messageItems);
    }

    /**
     * Every item of the list is emitted after a 1000 ms delay and removed on the main thread. A
     * batch of three therefore vanishes together about one second later.
     */
    private void scheduleRemoval(List<CRRoom.RoomUserItem> items) {
      Observable.from(items)
          .delay(1000, TimeUnit.MILLISECONDS)
          .subscribeOn(MainThreadScheduler.get())
          .observeOn(MainThreadScheduler.get())
          .subscribe(new Action1<CRRoom.RoomUserItem>() {
            @Override
            public void call(CRRoom.RoomUserItem roomMessageItem) {
              onRemovalDue(roomMessageItem);
            }

            public void onRemovalDue(CRRoom.RoomUserItem user) {
              removeItem(user);
            }
          });
    }

    /**
     * Finds the position with indexOf at removal time, so later inserts that shift rows don't
     * matter. If the item is already gone, for example after setItems replaced the list, nothing
     * happens. With equal duplicates the first match is removed.
     */
    public void removeItem(CRRoom.RoomUserItem item) {
      if (CollectionUtils.isEmpty(item)) {
        return;
      }
      int idx = items.indexOf(item);
      if (idx != -1) {
        items.remove(idx);
        notifyItemRemoved(idx);
      }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_chatroom_user_notify_item, parent, false);
      return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
      CRRoom.RoomUserItem userItem = items.get(position);
      holder.nicknameView.setText(userItem.nickname);
      // The coming label is shown only when the list holds exactly one row at bind time, such as a
      // lone entering user; with two or more rows it is hidden.
      if (getItemCount() == 1) {
        ViewUtils.setVisibility(holder.comingView, View.VISIBLE);
      } else {
        ViewUtils.setVisibility(holder.comingView, View.GONE);
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  /**
   * Caches the nickname and coming text views of one item layout so binding skips view lookups.
   */
  class UserViewHolder extends RecyclerView.ViewHolder {

    TextView nicknameView;
    TextView comingView;

    public UserViewHolder(View itemView) {
      super(itemView);
      nicknameView = (TextView) itemView.findViewById(R.id.nickname);
      comingView = (TextView) itemView.findViewById(R.id.coming);
    }
  }
}
