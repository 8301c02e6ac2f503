/*
 * Shows the default stage's nine mic seats and the room topic, and lets the room owner change the
 * topic. bindContentView maps each seat view to its seat index and sends seat taps through onClick
 * to onSeatClicked; initViews then fills the topic and seats from the current snapshot. Editing
 * swaps the topic text for an editor, and saveTopic restores the views and sends the new topic
 * with ChatroomService.modifyChatroomTopic. saveTopic never writes the topic text itself: it
 * changes only when onSubjectChangedEvent or initViews calls showTopic.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.ui.chatroom.view.DiscStageSeatView;
import com.ixsaza.candy.ui.chatroom.view.MicSeatView;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import log.Logger;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * Mic seat panel for the default stage: nine seat views in the disc layout (seat 0 in the
 * centre) under the room topic. The room owner edits the topic in place; saving sends it through
 * ChatroomService.fetchRoomInfo, the topic request.
 */
public class CRNormalMicSeatComponent extends BaseMSComponent implements View.OnClickListener {
    private static final String TAG = CRNormalMicSeatComponent.class.getSimpleName();

    private DiscStageSeatView micView;
    private TextView topicText;
    private EditText topicEditor;
    private View topicEdit;
    private View topicSave;

    public static final CRNormalMicSeatComponent newInstance() {
        return new CRNormalMicSeatComponent();
    }

    /**
     * Delivered on the main thread, so it may touch views directly; the alive check stops it from
     * updating a screen whose activity is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectChangedEvent(RoomEvents.TextNoticeEvent event) {
        Logger.d(TAG, "onNtyTopicChange#roomId:" + event.roomId + ", subject:" + event.text);
        if (!isActivityAlive()) {
            return;
        }
        showTopic(event.text);
        // As on the draw-guess stage, only a change not made from this client is announced.
        if (!event.system) {
            showToast("房间话题已修改");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_mic_component, container, false);
    }

    @Override
    protected void bindContentView(View root) {
        micView = (DiscStageSeatView) root.findViewById(R.id.chatroom_mic_component);
        topicText = (TextView) root.findViewById(R.id.cr_topic_text);
        topicEditor = (EditText) root.findViewById(R.id.cr_topic_editor);
        topicEdit = root.findViewById(R.id.cr_topic_edit);
        topicSave = root.findViewById(R.id.cr_topic_save);
        // Edit and save get their own listeners, so onClick below only ever receives the seat
        // views registered in the loop.
        topicEdit.setOnClickListener(MicSeatClickListener.create(this));
        topicSave.setOnClickListener(MicSeatAltClickListener.create(this));
        // The disc's operate button belongs to the game stages.
        ViewUtils.setVisibility(micView.getBtnOperate(), View.GONE);

        // The key of each entry is the seat index.
        micSeatViews = new SparseArray<>();
        micSeatViews.put(0, micView.getMicseatZero());
        micSeatViews.put(1, micView.getMicseatOne());
        micSeatViews.put(2, micView.getMicseatTwo());
        micSeatViews.put(3, micView.getMicseatThree());
        micSeatViews.put(4, micView.getMicseatFour());
        micSeatViews.put(5, micView.getMicseatFive());
        micSeatViews.put(6, micView.getMicseatSix());
        micSeatViews.put(7, micView.getMicseatSeven());
        micSeatViews.put(8, micView.getMicseatEight());
        // Every seat view shares this component as its listener; onClick tells them apart by
        // looking the view up in micSeatViews.
        for (int i = 0; i < micSeatViews.size(); i++) {
            micSeatViews.valueAt(i).setOnClickListener(this);
        }
    }

    @Override
    public boolean isBackInterceptEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        CRSnapshot s = getCurrentSnapshot();
        if (s != null) {
            showTopic(s.getSubject());
            // Seats are drawn only when the snapshot is on the default stage, while the topic is
            // shown on any stage. With no snapshot, the views keep their layout state.
            if (s.isStageDefault()) {
                updateMicSeatViews(s.getSeats());
            }
        }
        // Only the owner sees the edit button, so only the owner can open the editor from here.
        ViewUtils.setVisibility(topicEdit, isOwner() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // indexOfValue compares by reference and returns the entry's slot, not the seat index;
        // keyAt turns the slot into the seat index. For example, tapping the seat-three view gives
        // slot 3, key 3, then findSeatByIndex(3). A view that is not in the map gives -1 and is
        // ignored.
        int index = micSeatViews.indexOfValue((MicSeatView) v);
        if (index < 0) {
            return;
        }
        Seat seat = findSeatByIndex(micSeatViews.keyAt(index));
        // When findSeatByIndex returns null, the tap does nothing.
        if (seat != null) {
            onSeatClicked((MicSeatView) v, seat);
        }
    }

    private void showTopic(String topic) {
        // topicText is null until bindContentView runs, so an early call only skips the text.
        if (topicText != null) {
            topicText.setText(topic);
        }
    }

    /**
     * Swaps the topic text for the editor, filled with the current topic; focus follows once the
     * editor is laid out.
     */
    void startEditTopic(View v) {
        topicEditor.setText(topicText.getText());
        ViewUtils.setVisibility(topicText, View.GONE);
        ViewUtils.setVisibility(topicEdit, View.GONE);
        ViewUtils.setVisibility(topicEditor, View.VISIBLE);
        ViewUtils.setVisibility(topicSave, View.VISIBLE);
        getHandler().post(MicSeatRefreshTask.create(this));
    }

    void focusTopicEditor() {
        // Returns if the activity is gone or the editor is unbound. Moving the caret to the end
        // puts new typing after the current topic.
        if (!isActivityAlive() || topicEditor == null) {
            return;
        }
        topicEditor.setSelection(topicEditor.getText().length());
        KeyboardUtils.showSoftInput(getContext(), topicEditor);
    }

    /**
     * Ends editing and sends the topic when it differs from the shown one. The shown topic changes
     * when the room reports the change (TextNoticeEvent).
     */
    void saveTopic(View v) {
        String topic = topicEditor.getText().toString().trim();
        // The editor closes before any check, so an empty or unchanged topic still ends editing,
        // just without a request.
        KeyboardUtils.hideSoftInput(getContext(), topicEditor);
        ViewUtils.setVisibility(topicEditor, View.GONE);
        ViewUtils.setVisibility(topicSave, View.GONE);
        ViewUtils.setVisibility(topicText, View.VISIBLE);
        ViewUtils.setVisibility(topicEdit, View.VISIBLE);
        // The comparison uses the trimmed text, e.g. "  hi  " against a shown "hi" sends nothing.
        if (TextUtils.isEmpty(topic) || TextUtils.equals(topic, topicText.getText())) {
            return;
        }
        // The request is kept in subscriptions with the component's other requests. Results are
        // observed on the main thread, so the toasts below run directly.
        subscriptions.add(CoreManager.get(ChatroomService.class).modifyChatroomTopic(topic)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are always logged, but toasted only while the activity is alive.
                        Logger.e(TAG, "modifyTopic#onError#error:" + e.getMessage());
                        if (isActivityAlive()) {
                            showToast("修改话题失败");
                        }
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // When first is false, the failure toast is shown. When first is true, a
                        // non-empty second is shown as it is, and an empty one shows nothing.
                        if (!result.first) {
                            showToast("修改话题失败");
                        } else if (!TextUtils.isEmpty(result.second)) {
                            showToast(result.second);
                        }
                    }
                }));
    }
}
