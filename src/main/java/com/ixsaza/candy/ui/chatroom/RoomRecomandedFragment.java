/*
 * Shows the recommended room list in the same pull-to-refresh layout as the circle list, with a
 * NormalRoomListAdapter drawing the rows. loadData asks ICRModel for the RECOMMENDED list and
 * passes each outcome to showRooms. showRooms ends the refresh, hides the status view, then fills
 * the adapter or shows the empty-state message.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class RoomRecomandedFragment extends BaseRoomListFragment implements BaseFragment.FragmentListener {

    public static RoomRecomandedFragment newInstance() {
        RoomRecomandedFragment fragment = new RoomRecomandedFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roomlist, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_frame);
        return v;
    }

    @Override
    protected UserListAdapter createAdapter() {
        // The adapter starts without a list, and showRooms supplies the rooms.
        return new NormalRoomListAdapter(null);
    }

    @Override
    protected void loadData(boolean showLoadingUi) {
        // No request is made when the activity is gone, but showRooms(false, …) still stops the
        // refresh indicator.
        if (!isActivityAlive()) {
            showRooms(false, null);
            return;
        }

        subscriptions.add(app.di.CoreManager.get(ICRModel.class)
                .loadRoomList(ICRModel.RoomListType.RECOMMENDED, showLoadingUi)
                .subscribe(new rx.Observer() {
                    @Override
                    public void onNext(Object data) {
                        handleRooms((List<CRRoomItem>) data);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showRooms(false, null);
                    }

                    public void handleRooms(List<? extends CRRoomItem> data) {
                        // The check runs again because the result can arrive after the activity
                        // has gone; such a result is ignored.
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Null and empty results both become an empty list, which clears stale
                        // rows.
                        if (CollectionUtils.isEmpty(data)) {
                            showRooms(true, Collections.<CRRoomItem>emptyList());
                        } else {
                            showRooms(true, data);
                        }
                    }
                }));
    }

    /**
     * A failed load leaves the existing rows untouched and shows the empty message only when the
     * adapter is empty. A successful but empty load clears the rows first.
     */
    private void showRooms(boolean isSuccess, List<? extends CRRoomItem> roomItems) {
        refreshLayout.refreshComplete();
        hideStatus();

        if (isSuccess) {
            if (CollectionUtils.isEmpty(roomItems)) {
                dataAdapter.clearItems();
                showNoDataIn(getView(), 0, "暂无内容");
            } else {
                dataAdapter.addItems(roomItems);
                // New results start the list scrolled to its first room.
                recyclerView.scrollToPosition(0);
            }
        } else {
            if (dataAdapter.getItemCount() == 0) {
                showNoDataIn(getView(), 0, "暂无内容");
            }
        }
    }
}
