/*
 * Chat-room mic-seat component for the wodi game. Nine MicSeatView slots taken from a
 * DiscStageSeatView are stored in micSeatViews under indices 0 to 8. Their avatars route clicks
 * through onClick to the matching snapshot seat. Snapshot, seat-list and wodi events arriving on
 * the main thread redraw the seats and show or hide the operate button. That button starts a game
 * through ICRModel, and a result event gathers the taken seats into a CRWodiResultDialogFragment
 * shown under the tag "result".
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.chatroom.data.snapshot.User;
import com.ixsaza.candy.model.chatroom.event.WodiPlayBeginEvent;
import com.ixsaza.candy.model.chatroom.event.WodiReadyEvent;
import com.ixsaza.candy.model.chatroom.event.WodiResultEvent;
import com.ixsaza.candy.ui.chatroom.CRWodiResultDialogFragment;
import com.ixsaza.candy.ui.chatroom.view.DiscStageSeatView;
import com.ixsaza.candy.ui.chatroom.view.MicSeatView;
import com.ixsaza.candy.ui.common.widget.RippleCircleImageView;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.RoomEvents;
import app.di.CoreManager;
import subscriber.RequestSubscriber;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CRWodiMicSeatComponent extends BaseMSComponent implements View.OnClickListener {

    private static final String TAG = CRWodiMicSeatComponent.class.getSimpleName();

    /**
     * Filled by the generated ViewBinder in createContentView; every seat view and the operate
     * button are read from it.
     */
    @BindView(R.id.chatroom_mic_component)
    DiscStageSeatView micView;

    public static final CRWodiMicSeatComponent newInstance() {
        return new CRWodiMicSeatComponent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectChangedEvent(RoomEvents.TextNoticeEvent event) {
        Logger.e(TAG, "onNtyTopicChange#roomId:" + event.roomId + ", subject:" + event.text);
        if (!isActivityAlive() || event.system) {
            return;
        }
        showToast("房间话题已修改");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSChangedEvent(RoomEvents.SnapshotEvent event) {
        Logger.d(TAG, "onSSChangedEvent#event.ss:" + event.snapshot);
        super.onSSChangedEvent(event);
        updateOperateButton();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSChangedEvent(RoomEvents.SeatListEvent event) {
        super.onMSChangedEvent(event);
        updateOperateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWodiReady(WodiReadyEvent event) {
        Logger.d(TAG, "onWodiReady");
        if (!isActivityAlive()) {
            return;
        }
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot != null) {
            updateMicSeatViews(snapshot.getSeats());
            updateOperateButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWodiPlayBegin(WodiPlayBeginEvent event) {
        Logger.d(TAG, "onWodiPlayBegin");
        if (!isActivityAlive()) {
            return;
        }
        ViewUtils.setVisibility(micView.getBtnOperate(), View.GONE);
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot != null) {
            updateMicSeatViews(snapshot.getSeats());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWodiResult(WodiResultEvent event) {
        Logger.d(TAG, "onWodiResult#event.seat.size:" + event.seats.size());
        if (!isActivityAlive()) {
            return;
        }
        List<Seat> seats = event.seats;
        List<CRWodiResultDialogFragment.ResultUser> pingminUsers = new ArrayList<>();
        List<CRWodiResultDialogFragment.ResultUser> wodiUsers = new ArrayList<>();
        boolean isWin = event.isWin;
        String pingminTimu = null;
        String wodiTimu = null;
        for (Seat seat : seats) {
            if (!seat.isTaked()) {
                continue;
            }
            User user = seat.getUser();
            String timu = seat.getUser().getTimu();
            // The timu is decrypted before the judge check, so judges' values are decrypted too
            // but never used.
            if (!CollectionUtils.isEmpty(timu)) {
                timu = CryptoUtils.decrypt(timu);
            }
            int group = seat.getUser().getGroup();
            long userid = seat.getUser().getUserid();
            if (user.isJudge()) {
                continue;
            }

            if (user.isPingMin()) {
                pingminUsers.add(new CRWodiResultDialogFragment.ResultUser(userid, group));
                // found pingmin timu
                pingminTimu = timu;
            } else if (user.isWodi()) {
                wodiUsers.add(new CRWodiResultDialogFragment.ResultUser(userid, group));
                // found wodi timu
                wodiTimu = timu;
            } else {
                // Users whose group is neither pingmin nor wodi are logged and left out of both
                // lists.
                Logger.w(TAG, "onWodiResult#无效的group, seat:" + seat);
            }
        }
        showResult(new CRWodiResultDialogFragment.Result(isWin, pingminUsers, wodiUsers, pingminTimu, wodiTimu));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wodi_mic_component, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void bindContentView(View view) {
        micSeatViews = new SparseArray<>();
        MicSeatView zero = micView.getMicseatZero();
        micSeatViews.put(0, zero);
        RippleCircleImageView _zero = zero.getMicseatAvater();
        _zero.setOnClickListener(this);
        _zero.setTag(R.id.tag_mic_payload, 0);

        MicSeatView one = micView.getMicseatOne();
        micSeatViews.put(1, one);
        RippleCircleImageView _one = one.getMicseatAvater();
        _one.setOnClickListener(this);
        _one.setTag(R.id.tag_mic_payload, 1);

        MicSeatView two = micView.getMicseatTwo();
        micSeatViews.put(2, two);
        RippleCircleImageView _two = two.getMicseatAvater();
        _two.setOnClickListener(this);
        _two.setTag(R.id.tag_mic_payload, 2);

        MicSeatView three = micView.getMicseatThree();
        micSeatViews.put(3, three);
        RippleCircleImageView _three = three.getMicseatAvater();
        _three.setOnClickListener(this);
        _three.setTag(R.id.tag_mic_payload, 3);

        MicSeatView four = micView.getMicseatFour();
        micSeatViews.put(4, four);
        RippleCircleImageView _four = four.getMicseatAvater();
        _four.setOnClickListener(this);
        _four.setTag(R.id.tag_mic_payload, 4);

        MicSeatView five = micView.getMicseatFive();
        micSeatViews.put(5, five);
        RippleCircleImageView _five = five.getMicseatAvater();
        _five.setOnClickListener(this);
        _five.setTag(R.id.tag_mic_payload, 5);

        MicSeatView six = micView.getMicseatSix();
        micSeatViews.put(6, six);
        RippleCircleImageView _six = six.getMicseatAvater();
        _six.setOnClickListener(this);
        _six.setTag(R.id.tag_mic_payload, 6);

        MicSeatView seven = micView.getMicseatSeven();
        micSeatViews.put(7, seven);
        RippleCircleImageView _seven = seven.getMicseatAvater();
        _seven.setOnClickListener(this);
        _seven.setTag(R.id.tag_mic_payload, 7);

        MicSeatView eight = micView.getMicseatEight();
        micSeatViews.put(8, eight);
        RippleCircleImageView _eight = eight.getMicseatAvater();
        _eight.setOnClickListener(this);
        _eight.setTag(R.id.tag_mic_payload, 8);

        // The operate button has its own handler, so it never goes through onClick.
        micView.getBtnOperate().setOnClickListener(this::startGame);
    }

    /**
     * Requires at least five taken seats. The request result is delivered as an Object and cast to
     * Boolean, so a non-Boolean value would fail in onNext.
     */
    private void startGame(View view) {
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot == null) {
            return;
        }
        if (snapshot.getTakedSeatCount() < 5) {
            showToast("少于4人不能开始游戏");
            return;
        }
        subscriptions.add(CoreManager.get(ICRModel.class)
                .cancelRequest(snapshot.getBarid())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Boolean) o);
                    }

                    // Checks that the activity is still alive because the reply can arrive after
                    // the screen is gone. On success only the button is hidden; any seat update is
                    // left to later events.
                    public void handleResult(Boolean result) {
                        if (!CRWodiMicSeatComponent.this.isActivityAlive()) {
                            return;
                        }
                        if (!result) {
                            CRWodiMicSeatComponent.this.showToast("开始游戏失败");
                        } else {
                            ViewUtils.setVisibility(CRWodiMicSeatComponent.this.micView.getBtnOperate(), View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!CRWodiMicSeatComponent.this.isActivityAlive()) {
                            return;
                        }
                        CRWodiMicSeatComponent.this.showToast("开始游戏失败");
                    }
                }));
    }

    @Override
    protected void initViews() {
        CRRoom room = CoreManager.get(ICRModel.class).getCurrentRoom();
        if (room != null) {
            CRSnapshot snapshot = room.getSnapshot();
            int seatCount = snapshot != null && snapshot.getSeats() != null ? snapshot.getSeats().size() : 0;
            if (snapshot != null
                    && snapshot.isStageWodi()
                    && seatCount == micSeatViews.size()) {
                updateMicSeatViews(snapshot.getSeats());
            }
        }
    }

    /**
     * The button is visible only when seat 0 is taken by the current user and no wodi game is
     * playing. A missing snapshot or seat 0 hides it.
     */
    private void updateOperateButton() {
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot == null) {
            ViewUtils.setVisibility(micView.getBtnOperate(), View.GONE);
            return;
        }
        final Seat seat = snapshot.findSeatByIndex(0);
        Logger.d(TAG, "updateOperateBtn#seat:" + seat);
        if (seat != null
                && seat.isTaked()
                && seat.getTakedUser() == getCurrentUserId()
                && !snapshot.isPlayingWodi()) {
            ViewUtils.setVisibility(micView.getBtnOperate(), View.VISIBLE);
        } else {
            ViewUtils.setVisibility(micView.getBtnOperate(), View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot == null) {
            return;
        }
        Integer seatIndex = AppUtils.castIfInstance(Integer.class, v.getTag(R.id.tag_mic_payload));
        if (seatIndex == null) {
            return;
        }
        MicSeatView micSeat = getMicSeatView((int) seatIndex);
        if (micSeat == null) {
            return;
        }
        Seat seat = null;
        // Each case from 0 to 8 looks up the seat with the same index; any other index leaves seat
        // null.
        switch (seatIndex) {
            case 0: {
                seat = findSeatByIndex(0);
                break;
            }
            case 1: {
                seat = findSeatByIndex(1);
                break;
            }
            case 2: {
                seat = findSeatByIndex(2);
                break;
            }
            case 3: {
                seat = findSeatByIndex(3);
                break;
            }
            case 4: {
                seat = findSeatByIndex(4);
                break;
            }
            case 5: {
                seat = findSeatByIndex(5);
                break;
            }
            case 6: {
                seat = findSeatByIndex(6);
                break;
            }
            case 7: {
                seat = findSeatByIndex(7);
                break;
            }
            case 8: {
                seat = findSeatByIndex(8);
                break;
            }
        }
        // At the wodi stage with status 2, clicks on untaken seats only show a toast. Every other
        // click goes to onSeatClicked with the view and its seat.
        if (snapshot.isStageWodi()
                && snapshot.getStatus() == 2
                && !seat.isTaked()) {
            showToast("游戏过程中不可操作");
        } else {
            onSeatClicked(micSeat, seat);
        }
    }

    private void showResult(CRWodiResultDialogFragment.Result result) {
        // A result dialog that is added and visible is removed first, so the new result takes its
        // place under the same tag.
        if (isResultDialogShowing()) {
            removeResultDialog();
        }
        CRWodiResultDialogFragment.newInstance(result)
                .show(getChildFragmentManager(), "result");
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the fragment state has been
     * saved, where commit would throw.
     */
    private void removeResultDialog() {
        Fragment f = getChildFragmentManager().findFragmentByTag("result");
        if (f != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(f)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A "result" fragment that exists but is not both added and visible counts as not showing, so
     * showResult leaves it in place.
     */
    private boolean isResultDialogShowing() {
        Fragment f = getChildFragmentManager().findFragmentByTag("result");
        return f != null && f.isAdded() && f.isVisible();
    }
}
