/*
 * Drives a matching screen. initViews inflates the match panel only when VLoveApi has no current
 * peer or its peer is over, and the match button toggles matching on VLoveApi. Progress comes back
 * as MatchEvent posts on the EventBus, which is registered in onCreate and unregistered in
 * onDestroy. onMatchEvent then rewrites the button, the count labels and the topbar title, or
 * opens the chat screen once a match is made.
 */
package com.ixsaza.candy.ui.vl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.di.CoreManager;
import app.navigation.Navigator;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.vl.MatchEvent;
import com.ixsaza.candy.model.vl.VLoveApi;
import com.ixsaza.candy.model.vl.VLovePeer;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartFragment extends BaseFragment implements View.OnClickListener {
    DefaultTopbar topbar;

    public static HeartFragment newInstance() {
        return new HeartFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_heart, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews() {
        // getView() must be non-null here, so this only works after onCreateView has returned a
        // view.
        topbar = (DefaultTopbar) getView().findViewById(R.id.topbar);
        topbar.setCenterText("匹配虚拟恋人");
        topbar.setActivityBackButton(getActivity());
        //查看自己是否已经匹配过，并且expire失效
        VLovePeer peer = CoreManager.get(VLoveApi.class).getCurrentPeer();
        // With an active peer (present and not over) the stub stays uninflated, so all match views
        // stay null.
        if (peer != null && !peer.getOver()) {

        } else {
            View rootView = getView();

            ViewStub loveMatchContainer = (ViewStub) rootView.findViewById(R.id.love_match_container);
            // On inflate the stub is swapped out for its layout, so the match views are looked up
            // from rootView after this call.
            loveMatchContainer.inflate();
            matchCountTips = (TextView) rootView.findViewById(R.id.match_count_tips1);
            matchCountNumber = (TextView) rootView.findViewById(R.id.match_count_number);
            matchButton = (Button) rootView.findViewById(R.id.btn_match);
            matchTips = (TextView) rootView.findViewById(R.id.match_tips3);
            matchArrow = (ImageView) rootView.findViewById(R.id.match_arrow);

            // onClick compares the clicked view by identity against matchButton to route to
            // toggleMatch.
            matchButton.setOnClickListener(this);
        }
    }

    TextView matchCountTips;
    TextView matchCountNumber;
    Button matchButton;
    TextView matchTips;
    ImageView matchArrow;

    LinearLayout matchingLayout;

    LinearLayout matchedLayout;

    LinearLayout startLayout;

    LinearLayout stopLayout;

    LinearLayout failLayout;

    @Override
    public void onClick(View v) {
        if (v == matchButton) {
            toggleMatch();
        } else if (v == matchingLayout) {

        } else if (v == matchedLayout) {

        } else if (v == startLayout) {

        } else if (v == stopLayout) {

        } else if (v == failLayout) {

        }
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * 开始匹配或者结束匹配
     */

    public void toggleMatch() {
        // Only starts or stops matching on VLoveApi; the button and labels change later, in
        // onMatchEvent.
        if (CoreManager.get(VLoveApi.class).isMatching()) {
            CoreManager.get(VLoveApi.class).stopMatch();
        } else {
            CoreManager.get(VLoveApi.class).startMatch();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchEvent(MatchEvent matchEvent) {
        switch (matchEvent.getEvent()) {
            case START_MATCH:
                // matchButton is null when the panel was never inflated, either before initViews
                // or while a peer is active, and such events change nothing.
                if (matchButton == null) break;
                matchButton.setText("取消匹配");
                matchCountTips.setText("匹配中,排队人数");
                topbar.setCenterText("匹配中...");
                break;
            case STOP_MATCH:
                if (matchButton == null) break;
                matchButton.setText("开始匹配");
                matchCountTips.setText("成功配对人数");
                // Stopping resets the shown count to 0, while MATCH_FAIL below keeps the last
                // number.
                matchCountNumber.setText("0");
                topbar.setCenterText("匹配虚拟恋人");
                break;
            case MATCHING:
                if (matchButton == null) break;
                matchCountTips.setText("匹配中,排队人数");
                // front is shown as the queue count; for example, a front of 3 sets the label to
                // "3".
                int front = matchEvent.getFront();
                matchCountNumber.setText(String.valueOf(front));
                break;
            case MATCHED:
                // MATCHED has no null check and opens the chat even when the match panel was never
                // shown.
                Navigator.openVLChat(getActivity());
                break;
            case MATCH_FAIL:
                if (matchButton == null) break;
                matchButton.setText("开始匹配");
                matchCountTips.setText("成功配对人数");
                topbar.setCenterText("匹配虚拟恋人");
                break;
        }
    }
}
