/*
 * Lets the signed-in user pick a gift for another user and shows the user's gold and diamond
 * balance. onCreate reads the recipient and room ids and builds a three-column grid. It then
 * starts loading the gift list, the recipient's profile and the balance, and each Rx subscription
 * goes into subscriptions. Tapping a gift opens a quantity picker with REQUEST_CODE_GIFT. The
 * picked count is checked against the held balance and sent through GiftService. On success the
 * gift, count and recipient go back to the caller with RESULT_OK. The back key and the back icon
 * return RESULT_CANCELED.
 */
package com.ixsaza.candy.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftAccount;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.callback.ResultCallback;
import app.di.CoreManager;
import log.Logger;
import app.navigation.Navigator;
import com.ixsaza.candy.ui.me.UserImageFragment.GridDividerDecoration;
import recycler.ItemClickHelper;
import recycler.ItemTouchCallback;
import reward.RewardService;
import rx.Observable;
import rx.Subscription;
import rx.Observer;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

import java.util.List;

public class GiftPanelActivity extends BaseActivity implements ItemTouchCallback.Listener {
    /**
     * Input key for the recipient id; it differs from EXTRA_USER_ID, which is only used when
     * building the result intent.
     */
    public static final String EXTRA_USERID = "extra_userid";
    /**
     * Input key for the room id, which is passed unchanged to sendGiftToUser.
     */
    public static final String EXTRA_ROOM_ID = "extra_roomId";
    /**
     * Result key under which returnResult puts the sent GiftItem; EXTRA_COUNT carries the
     * quantity.
     */
    public static final String EXTRA_GIFT_ITEM = "extra_giftitem";
    public static final String EXTRA_COUNT = "extra_count";
    public static final String EXTRA_USER_ID = "extra_userId";
    private static final String TAG = GiftPanelActivity.class.getSimpleName();

    /**
     * ButterKnife assigns these package-private fields in onCreate, so they are null before the
     * bind call.
     */
    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.gift_panel)
    RecyclerView giftPanel;
    @BindView(R.id.gold_num)
    TextView goldNum;
    @BindView(R.id.diamond_num)
    TextView diamondNum;
    @BindView(R.id.add_diamond)
    ImageView addDiamond;

    /**
     * 礼物列表适配器
     */
    private GiftAdapter giftAdapter;

    /**
     * 被赠送礼物的用户id
     */
    private long userId;
    /**
     * Set only when loadUserInfo succeeds; until then the title keeps its placeholder text.
     */
    private UserInfo userInfo;

    private long roomId;

    /**
     * The latest known balance, either from the cache or from a fetch; hasEnoughBalance treats
     * null as not enough.
     */
    private GiftAccount giftAccount;

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private final static int REQUEST_CODE_GIFT = 12289;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of topbar or giftPanel below.
        ButterKnife.bind(this);
        userId = getIntent().getLongExtra(EXTRA_USERID, 0);
        roomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
        // 0 is the getLongExtra default, so a missing recipient ends the screen before any loads
        // start.
        if (userId == 0) {
            finish();
            return;
        }
        // Placeholder title; updateTopbarTitle replaces it with the recipient's nickname once the
        // profile arrives.
        topbar.setCenterText("给 用户昵称 送礼物");
        topbar.initLeftImage().setLeftIcon(R.drawable.icon_back_selector).setLeftClickListener(this::returnCancel);
        topbar.initRightTextWithColor(true).setRightTextWithListener("充值", this::openRechargeFromView);
        initGiftPanel();
        loadGiftList();
        loadUserInfo();
        loadGiftAccount();
        // The flag is stored per signed-in account and is set only when a daily reward result
        // arrives, so the tip is requested until that happens.
        boolean shown = UserPrefs.getInstance(getContext().getApplicationContext(), CoreManager.get(AccountService.class).getUserId()).isFirstZengsongGoldShown();
        if (!shown && isAccountValid()) {
            showDailyRewardTip();
        }
    }

    //返回
    private void returnCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    //充值页面
    private void openRechargeFromView(View view) {
        Navigator.openRecharge(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_panel;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 初始化礼物面板
     */
    private void initGiftPanel() {
        // The height is split so that three rows fit between the status bar, top bar and tab bar,
        // with two dividers between them. For example, with a 1920 px screen, 72 status, 144 top,
        // 150 tab and a 2 px divider: (1920-72-144-150-4)/3 = 516. The width works the same way: a
        // 1080 px screen gives (1080-4)/3 = 358.
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.default_divider_height);
        Point screenSize = ViewUtils.getScreenSize((Context) this);

        int itemHeight = (screenSize.y - ViewUtils.getStatusBarHeight(this) -
                getResources().getDimensionPixelOffset(R.dimen.topbar_height) -
                getResources().getDimensionPixelOffset(R.dimen.tabbar_height) -
                dividerHeight * 2) / 3;
        int itemWidth = (screenSize.x - dividerHeight * 2) / 3;
        giftPanel.setHasFixedSize(true);
        giftPanel.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with no data; refreshGifts fills it once the gift list loads.
        giftAdapter = new GiftAdapter(null, itemWidth, itemHeight);
        GridDividerDecoration divider = new GridDividerDecoration(this, dividerHeight, Color.parseColor("#10ffffff"));
        giftPanel.addItemDecoration(divider);
        giftPanel.setAdapter(giftAdapter);
        // Drag and swipe are attached, but the adapter's move and dismiss handlers are empty, so
        // these gestures leave the list unchanged.
        ItemTouchHelper ith = new ItemTouchHelper(new ItemTouchCallback(giftAdapter).setListener(this));
        ith.attachToRecyclerView(giftPanel);
        giftPanel.addOnItemTouchListener(new ItemClickHelper(giftPanel) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int pos = vh.getAdapterPosition();
                GiftItem item = giftAdapter.getItem(pos);
                // The position is passed along but onGiftItemClick does not use it.
                onGiftItemClick(item, pos);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and each time the user comes back, such as from recharge.
        // It shows the cached balance when there is one and fetches only when the cache is empty.
        GiftAccount cachedGiftAccount = CoreManager.get(GiftService.class).getCachedGiftAccount();
        if (cachedGiftAccount == null) {
            loadGiftAccount();
        } else {
            updateAccount(cachedGiftAccount);
        }
    }

    @Override
    protected boolean usesStatusBarColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean canShowChatroomWindow() {
        return false;
    }

    private void onGiftItemClick(GiftItem item, int position) {
        // The picker's result comes back through onActivityResult under REQUEST_CODE_GIFT.
        Navigator.openGiftSelectNums(GiftPanelActivity.this, item, userId, REQUEST_CODE_GIFT);
    }

    /**
     * 显示今天获得的奖励
     */
    private void showDailyRewardTip() {
        subscriptions.add(
                CoreManager.get(RewardService.class).getDailyReward()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(new Observer<Tuples.Pair<Integer, Integer>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            // first is shown as gold and second as diamonds. The shown flag is set
                            // whenever a result arrives, even when both are 0. For example, (10,
                            // 0) gives a message with only the 10 gold part. (10, 5) adds a space
                            // and then the 5 diamonds part. When both values are 0, no dialog is
                            // shown.
                            @Override
                            public void onNext(Tuples.Pair<Integer, Integer> result) {
                                if (isActivityAlive()) {
                                    UserPrefs.getInstance(getContext().getApplicationContext(), CoreManager.get(AccountService.class).getUserId()).markFirstZengsongGoldShown();
                                    if (result.first > 0 || result.second > 0) {
                                        String message = "今天获得";
                                        if (result.first > 0) {
                                            message += result.first + "金币";
                                        }
                                        if (result.second > 0) {
                                            message += " " + result.second + "砖石";
                                        }
                                        message += "奖励";
                                        getDialog().showMessage(message, new CommonDialog.DismissCallback() {
                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                    }


                                }
                            }
                        })
        );
    }

    /**
     * A null account is ignored, so the previous balance stays on screen.
     */
    private void updateAccount(GiftAccount account) {
        if (account != null) {
            this.giftAccount = account;
            /**
             * 更新界面上显示的金币数和钻石数
             */
            goldNum.setText(String.valueOf(account.getGoldNums()));
            diamondNum.setText(String.valueOf(account.getDiamondNums()));
        }
    }

    private void loadGiftAccount() {
        if (isAccountValid()) {
            // Fetch errors are swallowed; the displayed balance simply stays as it was.
            subscriptions.add(
                    CoreManager.get(GiftService.class).fetchGiftAccount(TAG)
                            .subscribe(new Observer<GiftAccount>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(GiftAccount giftAccount) {
                                    updateAccount(giftAccount);
                                }
                            })
            );
        }
    }

    //获取用户信息
    private void loadUserInfo() {
        if (isAccountValid()) {
            // On failure the error is only logged and the title keeps its placeholder.
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    if (isActivityAlive()) {
                        userInfo = result;
                        updateTopbarTitle();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Logger.e(TAG, "errorCode:" + errorCode + ", message:" + errorMessage);
                }
            });
        }
    }

    private void updateTopbarTitle() {
        if (userInfo != null) {
            // The nickname is formatted into the gift_send_title string resource.
            topbar.setCenterText(getResources().getString(R.string.gift_send_title, userInfo.getNickName()));
        }
    }

    private void loadGiftList() {
        if (isAccountValid()) {
            /**
             * 获取礼物列表
             */
            Observable<List<GiftItem>> obs = CoreManager.get(GiftService.class).fetchGiftList(TAG)
                    .observeOn(MainThreadScheduler.getInstance());
            // The results are delivered on the main thread, and the activity is checked to be
            // alive before a toast or a list update.
            final Subscription subscription = obs
                    .subscribe(new Observer<List<GiftItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isActivityAlive()) {
                                showToast("获取礼物列表失败");
                            }
                        }

                        @Override
                        public void onNext(List<GiftItem> items) {
                            if (isActivityAlive()) {
                                showAvailableGifts(items);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    private void showAvailableGifts(List<GiftItem> items) {
        // Unavailable gifts are filtered out first, and then the adapter's whole content is
        // replaced with the remaining list.
        Observable.from(items)
                .filter(GiftPanelActivity::isGiftAvailable)
                .toList()
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(this::refreshGifts);
    }

    private static Boolean isGiftAvailable(GiftItem item) {
        // A gift shows only when it is open and its stage is not 2; for example, an open gift with
        // stage 2 is hidden.
        return item.isOpen() && item.getStage() != 2;
    }

    private void refreshGifts(List giftItems) {
        // Clearing first makes each load replace the grid's items instead of appending to them.
        giftAdapter.clearItems();
        giftAdapter.addItems(giftItems);
    }

    //赠送礼物的activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GIFT && resultCode == RESULT_OK) {
            // A missing count defaults to 0, which makes sendGift do nothing.
            int result_count = data.getIntExtra("extra_result_count", 0);
            GiftItem giftItem = data.getParcelableExtra("extra_result_giftitem");
            sendGift(result_count, giftItem);
        }
    }

    private void sendGift(int result_count, final GiftItem item) {
        // A zero or negative count returns silently; a balance failure has already shown its own
        // toast or dialog inside hasEnoughBalance.
        if (result_count > 0 && hasEnoughBalance(item, result_count)) {
            Observable<Boolean> obs = CoreManager.get(GiftService.class)
                    .sendGiftToUser(TAG, CoreManager.get(AccountService.class).
                            getCachedAccountInfo().getUserInfo().getNickName(),
                            userId, item.getGiftId(), result_count, roomId).observeOn(MainThreadScheduler.getInstance());
            Subscription subscription = obs.subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (isActivityAlive()) {
                        String message = "发送礼物失败";
                        // A PMError with a non-empty message replaces the generic failure text.
                        if (e instanceof PMError) {
                            PMError error = (PMError) e;
                            if (!CollectionUtils.isEmpty(error.getMessage())) {
                                message = error.getMessage();
                            }
                        }
                        showToast(message);
                    }
                }

                @Override
                public void onNext(Boolean result) {
                    if (isActivityAlive()) {
                        // On a false result the screen stays open after the toast, so the user can
                        // pick again.
                        if (!result) {
                            showToast("送礼物发生错误");
                        } else {
                            returnResult(item, result_count);
                        }
                    }
                }
            });
            this.subscriptions.add(subscription);
        }
    }

    /**
     * This ends the screen and hands the caller the gift, the count and the recipient id under the
     * EXTRA_ keys.
     */
    private void returnResult(GiftItem item, int result_count) {
        Intent data = new Intent();
        data.putExtra(EXTRA_GIFT_ITEM, item);
        data.putExtra(EXTRA_COUNT, result_count);
        data.putExtra(EXTRA_USER_ID, userId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The cost is the unit price times the count. For example, a type 0 gift costing 10 gold with
     * a count of 3 needs 30 gold, and a balance of 25 gives a toast and false. Any other type is
     * checked against diamonds and shows the recharge dialog. A null account shows the diamond
     * dialog even for a gold gift.
     */
    private boolean hasEnoughBalance(GiftItem item, int result_count) {
        if (giftAccount == null) {
            showInsufficientDiamondDialog();
            return false;
        }
        if (item.getType() == 0) {
            if (giftAccount.getGoldNums() < item.getGolden() * result_count) {
                showToast("您的金币余额不足");
                return false;
            }
        } else {
            if (giftAccount.getDiamondNums() < item.getDiamond() * result_count) {
                showInsufficientDiamondDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * The binder wires this method to clicks on add_diamond.
     */
    @OnClick(R.id.add_diamond)
    public void onClick() {
        Navigator.openRecharge(this, false);
    }

    private void showInsufficientDiamondDialog() {
        // Confirm opens the recharge screen and cancel does nothing.
        getDialog().showConfirm("钻石不够哦~", true, "您的钻石不够喔，请充值后再送给小伙伴吧.", false, "充值", "取消",
                true, true, new CommonDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Navigator.openRecharge(GiftPanelActivity.this, false);
                    }
                });
    }


    /**
     * Required by ItemTouchCallback.Listener; nothing happens when a touch gesture ends.
     */
    @Override
    public void onTouchFinished() {

    }


    /**
     * 礼物item
     */
    private class GiftItemHolder extends RecyclerView.ViewHolder {

        int position;
        ImageView iconView;
        TextView nameView;
        ImageView typeView;
        TextView priceView;
        GiftItem item;

        GiftItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_gift);
            nameView = (TextView) itemView.findViewById(R.id.name_gift);
            typeView = (ImageView) itemView.findViewById(R.id.gift_type);
            priceView = (TextView) itemView.findViewById(R.id.gift_price);
        }

        /**
         * Type 0 shows the gold icon and the golden price, and type 1 shows the diamond icon and
         * the diamond price. Any other type leaves the icon and price views as they were, which on
         * a recycled holder means the previous item's values.
         */
        void bind(GiftItem item, int position) {
            this.item = item;
            this.position = position;

            nameView.setText(item.getName());

            int type = item.getType();
            if (type == 0) {
                //type = 0 代表是金币
                typeView.setImageResource(R.drawable.icon_gold);
                priceView.setText(String.valueOf(item.getGolden()));
            } else if (type == 1) {
                //type = 1 代表是钻石
                typeView.setImageResource(R.drawable.icon_diamond);
                priceView.setText(String.valueOf(item.getDiamond()));
            }
            ImageLoader.getInstance().displayImage(item.getFitImage(), iconView);
        }
    }

    /**
     * 礼物列表 适配器
     */
    class GiftAdapter extends RecyclerListAdapter<GiftItem> implements ItemTouchCallback.ItemTouchAdapter {

        /**
         * The cell size computed in initGiftPanel is applied to every inflated cell.
         */
        private int itemWidth;
        private int itemHeight;

        public GiftAdapter(NoDuplicatesArrayList<GiftItem> data, int itemWidth, int itemHeight) {
            super(data);
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_giftpanel_item,
                    parent, false);
            // Overriding the inflated layout params makes every cell the same size, which fits the
            // fixed-size grid.
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemHeight;
            return new GiftItemHolder(view);
        }

        //绑定数据
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftItem item = getItem(position);
            ((GiftItemHolder) holder).bind(item, position);
        }

        /**
         * The move and dismiss callbacks are empty, so drag and swipe gestures do not change the
         * data.
         */
        @Override
        public void onItemMove(int from, int to) {
        }

        @Override
        public void onItemDismiss(int from) {

        }
    }

}
