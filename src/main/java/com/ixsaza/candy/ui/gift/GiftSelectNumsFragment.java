/*
 * Lets the user pick how many of one gift to send to another user and returns the choice to the
 * calling activity. The gift and recipient id arrive in the arguments; when either is absent, the
 * activity finishes with RESULT_CANCELED. Otherwise initViews fills the top bar and gift details,
 * builds a number wheel from GIFT_NUMS and fetches the recipient's nickname for the title.
 * Selecting on the wheel only records an index. The confirm button turns that index into a count
 * and finishes with RESULT_OK, while close and back finish cancelled.
 */
package com.ixsaza.candy.ui.gift;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.ResultCallback;
import app.di.CoreManager;
import app.navigation.Navigator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.TurnplateView;
import log.Logger;

public class GiftSelectNumsFragment extends BaseFragment {

	private static final String TAG = GiftSelectNumsFragment.class.getSimpleName();

	/**
	 * Each row pairs a wheel icon with the count it sends. Row order is also the wheel's child
	 * order, so selectedIndex picks a row directly; for example, index 4 sends 188.
	 */
	private static final int[][] GIFT_NUMS = {
			{R.drawable.gift_nums_1,1},
			{R.drawable.gift_nums_10,10},
			{R.drawable.gift_nums_30,30},
			{R.drawable.gift_nums_66,66},
			{R.drawable.gift_nums_188,188},
			{R.drawable.gift_nums_520,520},
			{R.drawable.gift_nums_1314,1314},
	};

	public static final String EXTRA_GIFT_ITEM = "extra_giftitem";
	public static final String EXTRA_TO_USER_ID = "extra_touserid";

	/**
	 * Result extras: the chosen count as an int, and the same GiftItem that came in through the
	 * arguments.
	 */
	public static final String EXTRA_RESULT_COUNT = "extra_result_count";
	public static final String EXTRA_RESULT_GIFT_ITEM = "extra_result_giftitem";

	@BindView(R.id.topbar)
	DefaultTopbar topbar;

	@BindView(R.id.icon_gift)
	ImageView iconGift;

	@BindView(R.id.name_gift)
	TextView nameGift;

	@BindView(R.id.gift_type)
	ImageView giftType;

	@BindView(R.id.gift_price)
	TextView giftPrice;

	@BindView(R.id.turnplate_view)
	TurnplateView turnplateView;

	@BindView(R.id.selected_indicator)
	ImageButton selectedIndicator;

	/**
	 * Starts at 0, so confirming without touching the wheel sends the first row's count, 1.
	 */
	private int selectedIndex = 0;

	private GiftItem giftItem;
	private long toUserId;

	@Override
	protected boolean isInRoom() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Setting the class loader lets the Bundle unparcel GiftItem; without it, getParcelable
		// may be unable to find the class.
		bundle.setClassLoader(GiftItem.class.getClassLoader());
		giftItem = bundle.getParcelable(EXTRA_GIFT_ITEM);
		toUserId = bundle.getLong(EXTRA_TO_USER_ID, 0);

		// A missing gift or a recipient id of 0 cancels the screen before any view exists.
		if (giftItem == null || toUserId == 0) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift_send, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void initViews() {
		// Checked again because calling finish() in onCreate does not stop the fragment from
		// creating its views. This branch skips binding a null gift.
		if (giftItem == null || toUserId == 0) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}else {
			// This title stays until fetchRecipientInfo succeeds and replaces it with the
			// nickname.
			topbar.setCenterText("给 用户昵称 送礼物");
			topbar.initLeftImage().setLeftIcon(R.drawable.icon_back_selector).setLeftClickListener(this::onCloseClicked);
			topbar.initRightTextWithColor(true).setRightTextWithListener("充值", this::onRechargeClicked);

			bindGiftInfo();

			setupNumberWheel();

			fetchRecipientInfo();
		}
	}

	final void onCloseClicked(View view) {
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}

	final void onRechargeClicked(View v) {
		Navigator.openRecharge(getActivity(), false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so each return to the screen replays the indicator animation and
		// the wheel's entry animation.
		startIndicatorAnimation();
	}

	@Override
	public boolean isBackInterceptEnabled() {
		// Besides reporting the back press as handled, this always finishes the activity as
		// cancelled.
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
		return true;
	}

	private void fetchRecipientInfo() {
		CoreManager.get(UserRepository.class).fetchUserInfo(toUserId, true, false, new ResultCallback<UserInfo>() {
			@Override
			public void onSuccess(UserInfo result) {
				if (isActivityAlive()){
					// Only a success that arrives while the activity is alive replaces the title.
					// A failure is only logged, and the initial title stays.
					topbar.setCenterText(getResources().getString(R.string.gift_send_title, result.getNickName()));
				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
				Logger.error(TAG, "errorCode:" + errorCode + ", message:" + message);
			}
		});
	}

	private void bindGiftInfo() {
		// Type 0 shows the gold icon and golden price; any other type shows the diamond icon and
		// diamond price.
		if (giftItem.getType() == 0) { //gold
			giftType.setImageResource(R.drawable.icon_gold);
			giftPrice.setText(String.valueOf(giftItem.getGolden()));
		}else { //diamond
			giftType.setImageResource(R.drawable.icon_diamond);
			giftPrice.setText(String.valueOf(giftItem.getDiamond()));
		}

		ImageLoader.getInstance().displayImage(giftItem.getFitImage(), iconGift);
		nameGift.setText(giftItem.getName());
	}

	private void setupNumberWheel(){
		for (int i = 0; i < GIFT_NUMS.length; i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_num_item, turnplateView, false);
			ImageView iconView = (ImageView) view.findViewById(R.id.num_icon);
			iconView.setImageResource(GIFT_NUMS[i][0]);
			// -2 is the value of WRAP_CONTENT, so each number icon keeps its own measured size
			// inside the wheel.
			turnplateView.addView(view, new TurnplateView.LayoutParams(-2, -2));
		}

		turnplateView.setOnItemClickListener(GiftSelectNumsFragment::onWheelItemClick);

		turnplateView.setOnItemSelectedListener(this::onItemSelected);

		//select button
		selectedIndicator.setOnClickListener(this::onConfirmClicked);
	}

	private static void onWheelItemClick(View view, int position){
		//do nothing now.
	}

	private void onItemSelected(View view, int position) {
		Logger.debug(TAG, "onItemSelected: select:" + position);
		selectedIndex = position;
	}

	/**
	 * Only indexes inside GIFT_NUMS produce a result. Any other index leaves the screen open and
	 * sends nothing back.
	 */
	private void onConfirmClicked(View v) {
		// 	1,10,30,66,188,520,1314
		if (selectedIndex >= 0 && selectedIndex < GIFT_NUMS.length) {
			Intent intent = new Intent();
			int nums = GIFT_NUMS[selectedIndex][1];
			intent.putExtra(EXTRA_RESULT_COUNT, nums);
			intent.putExtra(EXTRA_RESULT_GIFT_ITEM,giftItem);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	private void startIndicatorAnimation() {
		// The animations run in sequence: the indicator's scale and alpha animation plays first,
		// and only when it ends does the wheel animate its items in. The Animator listener reacts
		// to none of its events.
		Animation indicatorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_alpha);
		indicatorAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				turnplateView.animateItemsIn(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		selectedIndicator.startAnimation(indicatorAnimation);
	}

}
