/*
 * Shows the gifts one user has received as a four-column grid of icon and count cells. newInstance
 * stores the user id in the arguments, onCreate reads and checks it, and initViews builds the grid
 * and asks GiftService for the list only when logged in. The response is sorted and handed to
 * showGifts, which either hides the whole section or refills the adapter. Each ViewHolder looks up
 * the gift's icon and currency type by id when it is bound.
 */
package com.ixsaza.candy.ui.gift;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.gift.data.GiftReceivedItem;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;
import app.di.CoreManager;
import rx.Subscription;
import rx.Observer;
import scheduler.MainThreadScheduler;

import java.util.Collections;
import java.util.List;

public class GiftReceivedFragment extends BaseFragment {

	private static final String TAG = GiftReceivedFragment.class.getSimpleName();

	private static final int NUM_COLUMNS = 4;

	/**
	 * Argument key that newInstance writes and onCreate reads; both sides must use this constant
	 * for the id to arrive.
	 */
	public static final String EXTRA_USER_ID = "usere_id";

	private long userId;

	@BindView(R.id.received_gift_recyclerview)
	RecyclerView recyclerview;

	@BindView(R.id.received_gift_parent)
	LinearLayout receivedGiftParent;

	private ReceivedGiftAdapter adapter;

	public static final GiftReceivedFragment newInstance(long userId){
		GiftReceivedFragment f = new GiftReceivedFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(EXTRA_USER_ID, userId);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument reads as 0, so the check below treats it the same as an explicit 0.
		userId = getArguments().getLong(EXTRA_USER_ID, 0);
		Preconditions.checkArgument(userId != 0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_received_gift, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void initViews() {
		recyclerview.setHasFixedSize(true);
		recyclerview.setNestedScrollingEnabled(false);
		// Cells fill row by row, four per row: for example, 10 items take three rows of 4, 4 and 2
		// cells.
		recyclerview.setLayoutManager(new GridLayoutManager(getContext(), NUM_COLUMNS, GridLayoutManager.VERTICAL, false));
		// The adapter starts without data, and rows appear only after showGifts fills it. When the
		// user is not logged in, no load is made and the grid stays empty.
		adapter = new ReceivedGiftAdapter(null);
		recyclerview.setAdapter(adapter);

		if (isLoggedIn()) {
			loadReceivedGifts();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadReceivedGifts() {
		// observeOn moves the results to the main thread so the callbacks below may touch views
		// directly. The subscription is added to the inherited subscriptions collection.
		Subscription subscription = CoreManager.get(GiftService.class).fetchReceivedGifts(TAG, userId).observeOn(MainThreadScheduler.get()).subscribe(new Observer<List<GiftReceivedItem>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Callbacks that arrive after the activity is gone are ignored. On failure a toast
				// is shown and showGifts(null) hides the section.
				if (isActivityAlive()) {
					showToast("获取礼物失败");
					showGifts(null);
				}
			}

			@Override
			public void onNext(List<GiftReceivedItem> items) {
				onGiftsLoaded(items);
			}

			public void onGiftsLoaded(List<GiftReceivedItem> items) {
				if (isActivityAlive()) {
					// Sorts the received list in place, using GiftReceivedItem's natural ordering.
					Collections.sort(items);
					showGifts(items);
				}
			}
		});
		subscriptions.add(subscription);
	}

	private void showGifts(List<GiftReceivedItem> items) {
		// Null and empty lists are treated alike, and the whole received-gift section is hidden
		// instead of showing an empty grid.
		if (CollectionUtils.isEmpty(items)){ // 无礼物列表
			ViewUtils.setVisibility(receivedGiftParent, View.GONE);
		}else {
			ViewUtils.setVisibility(receivedGiftParent, View.VISIBLE);

			// Clearing first makes each load replace the previous contents rather than add to
			// them.
			adapter.clearItems();
			adapter.prependItems(items);
		}
	}

	private class ReceivedGiftAdapter extends RecyclerListAdapter<GiftReceivedItem> {
		public ReceivedGiftAdapter(NoDuplicatesArrayList<GiftReceivedItem> datas) {
			super(datas);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_received_gift_listitem, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			GiftReceivedItem item = getItem(position);
			ViewHolder vh = (ViewHolder) holder;
			vh.bind(item, position);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.nums)
		TextView numsView;

		@BindView(R.id.icon)
		ImageView iconView;

		GiftReceivedItem giftReceivedItem;
		int position;
		/**
		 * Captured once from the freshly inflated layout, so a recycled holder can restore the
		 * original color after an earlier bind tinted it.
		 */
		ColorStateList defaultNumsColors;

		public ViewHolder(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
			defaultNumsColors = numsView.getTextColors();
		}

		public void bind(GiftReceivedItem item, int position) {
			giftReceivedItem = item;
			this.position = position;

			// For example, a count of 5 is shown as "(5)".
			numsView.setText("(" + item.getNum() + ")");

			// The gift is looked up by id on every bind. Type 1 gets the diamond color, and any
			// other known type gets the gold color.
			GiftItem giftItem =  CoreManager.get(GiftService.class).getGiftItem(item.getGiftId());
			// For an unknown gift id, the icon is cleared and the text color returns to the layout's.
			if (giftItem != null) {
				ImageLoader.getInstance().displayImage(giftItem.getFitImage(), iconView);

				if (giftItem.getType() == 1) { //diamand
					numsView.setTextColor(getResources().getColor(R.color.diamond_color));
				} else {
					numsView.setTextColor(getResources().getColor(R.color.gold_color));
				}
			} else {
				// Cancels any image load still pending from this holder's previous item, so a late
				// image cannot land on the cleared icon.
				ImageLoader.getInstance().cancelDisplayTask(iconView);
				iconView.setImageDrawable(null);
				numsView.setTextColor(defaultNumsColors);
			}
		}
	}
}
