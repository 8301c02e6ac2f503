/*
 * Shows four mic seats and routes taps on them to onSeatClicked. createContentView inflates and
 * binds the layout, and bindContentView stores each seat view in micSeatViews under its index, 0
 * to 3. initViews fills the seats from the current room's snapshot only when isStageDrawguess() is
 * true. A tap maps the view id to a seat index. While isPlayingDrawGuess() is true, only taken
 * seats react to it. Topic-change events show a toast unless they are marked as system changes.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.ui.chatroom.view.MicSeatView;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CRDGMicSeatComponent extends BaseMSComponent {
    /**
     * Log tag built from ChatRoomPresenter.TAG and this class's simple name.
     */
    private static final String TAG12 = ChatRoomPresenter.TAG + "_" + CRDGMicSeatComponent.class.getSimpleName();

    public static final CRDGMicSeatComponent newInstance() {
        CRDGMicSeatComponent fragment = new CRDGMicSeatComponent();
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectChangedEvent(RoomEvents.TextNoticeEvent event) {
        Logger.e(TAG12, "onNtyTopicChange#roomId:" + event.roomId + ", subject:" + event.text);
        // The event is always logged. Past this point, nothing happens once the activity is gone.
        if (!isActivityAlive()) {
            return;
        }
        // Only non-system topic changes show the toast. System changes are just logged.
        if (!event.system) {
            showToast("房间话题已修改");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dg_mic_component, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void bindContentView(View root) {
        // The key of each entry is the seat index, matching the indices passed to findSeatByIndex
        // in onClick.
        micSeatViews = new SparseArray<>();
        micSeatViews.put(0, (MicSeatView) root.findViewById(R.id.micseat_zero));
        micSeatViews.put(1, (MicSeatView) root.findViewById(R.id.micseat_one));
        micSeatViews.put(2, (MicSeatView) root.findViewById(R.id.micseat_two));
        micSeatViews.put(3, (MicSeatView) root.findViewById(R.id.micseat_three));
    }

    @Override
    public boolean isBackInterceptEnabled() {
        // Never consumes a back press.
        return false;
    }

    @Override
    protected void initViews() {
        CRRoom room = CoreManager.get(ChatroomService.class).getCurrentRoom();
        // Nothing is filled when there is no room, no snapshot, or the stage check fails. The seat
        // views are then left as inflated.
        if (room != null) {
            CRSnapshot s = room.getSnapshot();
            if (s != null && s.isStageDrawguess()) {
                updateMicSeatViews(s.getSeats());
            }
        }
    }

    @OnClick({R.id.micseat_zero, R.id.micseat_one, R.id.micseat_two, R.id.micseat_three})
    public void onClick(View v) {
        CRSnapshot s = getCurrentSnapshot();
        // Taps are ignored without a snapshot, or when findSeatByIndex returns no seat for the
        // index.
        if (s == null) {
            return;
        }
        Seat seat = null;
        switch (v.getId()) {
            case R.id.micseat_zero:
                seat = findSeatByIndex(0);
                break;
            case R.id.micseat_one:
                seat = findSeatByIndex(1);
                break;
            case R.id.micseat_two:
                seat = findSeatByIndex(2);
                break;
            case R.id.micseat_three:
                seat = findSeatByIndex(3);
                break;
        }
        if (seat == null) {
            return;
        }
        // During a draw-guess game, empty seats ignore taps. Outside a game, any seat goes to
        // onSeatClicked whether or not it is taken. The cast holds for the four ids bound to this
        // method.
        if (s.isPlayingDrawGuess()) {
            if (seat.isTaked()) {
                onSeatClicked((MicSeatView) v, seat);
            }
        } else {
            onSeatClicked((MicSeatView) v, seat);
        }
    }
}
