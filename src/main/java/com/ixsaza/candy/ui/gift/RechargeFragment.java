/*
 * Shows the recharge packages in a list under a header with the diamond balance, and takes a
 * purchase from tap to confirmation. For logged-in users, initViews loads the account and the
 * product list through GiftService. Tapping a row creates an order, keeps it in rechargeOrder and
 * runs the payment on a worker thread. After a successful payment a one-second timer starts, and
 * the order counts as paid only when an event-bus push with the same order id arrives; otherwise
 * the timer reports failure. Result handlers run on the main thread and do nothing once
 * isActivityAlive is false.
 */
package com.ixsaza.candy.ui.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.gift.GiftEvent;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftAccount;
import com.ixsaza.candy.model.gift.data.ProductItem;
import com.ixsaza.candy.model.gift.data.RechargeOrder;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.gift.data.RechargeProductItem;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import adapters.HeaderAdapter;
import app.di.CoreManager;
import decoration.DividerItemDecoration;
import pay.PayResult;
import log.Logger;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

public class RechargeFragment extends BaseFragment {

    /**
     * Boolean argument read in onCreate; false makes isInRoom return false whatever the base class
     * says.
     */
    public static final String EXTRA_SHOW_CHATROOM_ICON = "extra_show_chatroom_icon";
    /**
     * Used as the log tag and as the tag argument of every GiftService call made here.
     */
    private static final String TAG20 = RechargeFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * productAdapter holds the product rows; wrapperAdapter wraps it to add the balance header and
     * is the adapter set on the RecyclerView.
     */
    private ProductAdapter productAdapter;
    private HeaderAdapter wrapperAdapter;
    /**
     * Header TextView created in initDiamondHeader and written by updateDiamondNum.
     */
    private TextView diamondNumView;
    private GiftAccount giftAccount;
    /**
     * The order waiting for confirmation: set when an order is created, and cleared on cancel,
     * payment error, timeout, empty id or a matching push. While it is null, pushes are ignored
     * and no timer starts.
     */
    private RechargeOrder rechargeOrder;
    /**
     * The confirmation timer; at most one runs, because startCheckOrderTimer unsubscribes the old
     * one before starting another.
     */
    private Subscription checkOrderSubscription;

    private boolean showChatroomIcon = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onGiftEvent gets pushes for as long as
        // the fragment exists.
        registerEventBus(this);
        final Bundle arguments = getArguments();
        // Missing arguments or a missing extra both give true; only an explicit false turns the
        // flag off.
        showChatroomIcon = arguments == null || arguments.getBoolean(EXTRA_SHOW_CHATROOM_ICON, true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Fills topbar and recyclerview; the view setup in initViews uses both.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // The list and header must exist before either load starts, since the result handlers
        // write into topbar, productAdapter and diamondNumView.
        initTopbar();
        initRecyclerView();

        // Guests see an empty list and the default title; neither the balance nor the products are
        // requested.
        if (isLoggedIn()) {
            applyTranslucentStatus();
            checkRecordAudioPermission();
        }
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected boolean isInRoom() {
        return super.isInRoom() && showChatroomIcon;
    }

    private void applyTranslucentStatus() {
        // Fetches the gift account. onNext writes the balance into the header and onError shows a
        // toast, and both skip their work once the activity is gone. handleRechargeResult also
        // calls this after a confirmed recharge to show the new balance.
        Subscription subscription = CoreManager.get(GiftService.class).fetchGiftAccount(TAG20)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Observer<GiftAccount>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            showToast("获取钻石失败");
                        }
                    }

                    @Override
                    public void onNext(GiftAccount og) {
                        onAccountLoaded(og);
                    }

                    public void onAccountLoaded(GiftAccount o) {
                        if (isActivityAlive()) {
                            updateDiamondNum(o);
                        }
                    }
                });
        // Kept in subscriptions along with the fragment's other requests.
        subscriptions.add(subscription);
    }

    private void checkRecordAudioPermission() {

        // Fetches the products as a pair of page title and item list; showProducts handles the
        // pair on the main thread.
        Subscription subscription = CoreManager.get(GiftService.class).fetchProductList(TAG20)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Observer<Tuples.Pair<String, List<ProductItem>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            showToast("获取充值套餐失败");
                        }
                    }

                    @Override
                    public void onNext(Tuples.Pair<String, List<ProductItem>> og) {
                        onProductsLoaded(og);
                    }

                    public void onProductsLoaded(Tuples.Pair<String, List<ProductItem>> o) {
                        if (isActivityAlive()) {
                            showProducts(o);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The title from first goes into the topbar, each ProductItem is converted with
     * RechargeProductItem.from, and the converted list is prepended in one call. An empty list
     * leaves the adapter empty.
     */
    private void showProducts(Tuples.Pair<String, List<ProductItem>> o) {
        String title = o.first;
        List<ProductItem> items = o.second;
        topbar.setCenterText(title);

        // Clearing first means a repeated load replaces the rows instead of adding to them.
        productAdapter.clearItems();
        Observable
                .from(items)
                .map(RechargeFragment::toRechargeItem)
                .toList()
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(this::updateProducts);
    }

    private static RechargeProductItem toRechargeItem(final ProductItem source) {
        return RechargeProductItem.from(source);
    }

    private void updateProducts(List<RechargeProductItem> list) {
        productAdapter.prependItems(list);
    }

    /**
     * Back finishes the host activity, not only this fragment.
     */
    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void initTopbar() {
        topbar.initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, this::onBackClick);
        topbar.setCenterText("请选择充值套餐");
    }

    private void initRecyclerView() {
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getContext(), 0, getResources().getDimensionPixelOffset(R.dimen.default_divider_height), Color.parseColor("#10ffffff")));
        productAdapter = new ProductAdapter(null);

        wrapperAdapter = new HeaderAdapter(productAdapter);
        recyclerview.setAdapter(wrapperAdapter);

        // A tap on a product row orders that product with a quantity of 1 and channel 1.
        wrapperAdapter.setOnItemClickListener(new HeaderAdapter.BindListener() {
            @Override
            public void onBind(HeaderAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
                RechargeProductItem item = productAdapter.getItem(position);
                createOrder(item.getId(), 1, 1);
            }
        });

        initDiamondHeader();
    }

    private void initDiamondHeader() {
        // Inflated against the RecyclerView for its layout params but not attached; the
        // HeaderAdapter shows it as the first row.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_recharge_produce_my_diamond, recyclerview, false);
        diamondNumView = (TextView) headerView.findViewById(R.id.diamond_num);
        wrapperAdapter.addHeaderView(headerView);
    }

    /**
     * Asks GiftService.sendGift for an order. The reply pair carries the order id first and the
     * payment URL second, and an error only shows a toast.
     */
    private void createOrder(final int productId, final int num, final int channel) {
        Subscription subscription = CoreManager.get(GiftService.class).sendGift(TAG20, productId, num, channel)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Observer<Tuples.Pair<String, String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            showToast("生成订单失败");
                        }
                    }

                    @Override
                    public void onNext(Tuples.Pair<String, String> og) {
                        onOrderCreated(og);
                    }

                    public void onOrderCreated(Tuples.Pair<String, String> o) {
                        if (isActivityAlive()) {
                            String orderId = o.first;
                            String url = o.second;
                            Logger.e(TAG20, "createOrder#order:" + orderId + ", url:" + url);

                            // The order is recorded before startPay, so the later push can be
                            // matched by its id; productId and num are the values from the tap.
                            rechargeOrder = new RechargeOrder();
                            rechargeOrder.setProductId(productId);
                            rechargeOrder.setNum(num);
                            rechargeOrder.setOrderId(orderId);

                            startPay(url);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * PayTask.pay returns its result string only when the payment flow ends, so it runs on a new
     * thread. The result is wrapped in PayResult and handed to onPayResult on the main thread.
     */
    private void startPay(final String url) {
        Logger.e(TAG20, "startPay#url:" + url);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(url, true);

                // Nothing is emitted if the subscription was dropped while the payment was open.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new PayResult(result));
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is handled like a missing result: after the toast,
                        // onPayResult(null) drops the pending order.
                        if (isActivityAlive()) {
                            showToast("支付失败");
                            onPayResult(null);
                        }
                    }

                    @Override
                    public void onNext(PayResult result) {
                        onPayComplete(result);
                    }

                    public void onPayComplete(PayResult o) {
                        if (isActivityAlive()) {
                            onPayResult(o);
                        }
                    }

                });
        subscriptions.add(subscription);
    }

    /**
     * Sorts the payment outcome. A null or cancelled result drops the pending order. A failed
     * result shows a toast but leaves rechargeOrder set. Only a success starts waiting for the
     * server push.
     */
    private void onPayResult(PayResult result) {
        Logger.e(TAG20, "onPayResult#result:" + result);
        if (null == result) {
            rechargeOrder = null;
            return;
        }

        if (result.isCancelled()) {
            rechargeOrder = null;
            return;
        }

        if (!result.isSuccess()) {
            showToast("充值失败," + "如有疑问请联系客服。");
            return;
        }

        startCheckOrderTimer();
    }

    /**
     * Restarts the wait for confirmation: a running timer is cancelled first, and a new one starts
     * only if an order is pending.
     */
    private void startCheckOrderTimer() {
        if (null != checkOrderSubscription) {
            checkOrderSubscription.unsubscribe();
            checkOrderSubscription = null;
        }
        if (null != rechargeOrder) {
            // Ticks every second on the main thread with the counts 0, 1, 2 and so on;
            // finishActivity decides when to give up.
            checkOrderSubscription = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(this::finishActivity);
            subscriptions.add(checkOrderSubscription);
        }
    }

    // Stops waiting for the order notification after five ticks and reports a failure.
    private void finishActivity(Long time) {
        Logger.e(TAG20, "checkOrderNty#time:" + time);
        // Ticks that arrive after the activity died or after the timer was cancelled are dropped.
        if (!isActivityAlive() || (null != checkOrderSubscription && checkOrderSubscription.isUnsubscribed())) {
            return;
        }

        // interval emits 0 after 1 s, so time reaches 5 about 6 s after the timer started; earlier
        // ticks only wait for the push.
        if (time < 5) {
            return;
        }

        checkOrderSubscription.unsubscribe();
        checkOrderSubscription = null;
        // Passing null sends handleRechargeResult down its failure path.
        handleRechargeResult(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(final GiftEvent event) {
        Logger.e(TAG20, "onGiftEvent");

        if (event.type == GiftEvent.Event.NTY_RECHARGE_ORDER) {
            final String orderId = event.getArg(0, String.class);
            handleRechargeResult(orderId);
        }
    }

    /**
     * Settles the pending order. The timeout's null and any id that CollectionUtils.isEmpty
     * rejects count as failure: a toast is shown and the order is dropped. A matching id clears
     * the order, stops the timer, shows success and reloads the account.
     */
    private void handleRechargeResult(String orderId) {
        if (CollectionUtils.isEmpty(orderId)) {
            showToast("充值失败");
            rechargeOrder = null;
            return;
        }
        // Only the pending order's own push counts; one with no order pending (for example after
        // the timeout) or for another order is ignored.
        if (rechargeOrder == null || !TextUtils.equals(orderId, rechargeOrder.getOrderId())) {
            return;
        }
        // Cleared at once, so a repeat push for the same id stops at the check above.
        rechargeOrder = null;

        if (null != checkOrderSubscription) {
            checkOrderSubscription.unsubscribe();
            checkOrderSubscription = null;
        }

        showToast("充值成功");
        applyTranslucentStatus();
    }

    private void updateDiamondNum(GiftAccount account) {
        giftAccount = account;

        // A null account shows 0.
        long incomeDiamondNum = account == null ? 0 : account.getDiamondNums();

        diamondNumView.setText(String.valueOf(incomeDiamondNum));
    }

    /**
     * Inflates one item_recharge_produce row for each RechargeProductItem and fills it through
     * ProductViewHolder.bind.
     */
    private class ProductAdapter extends RecyclerListAdapter<RechargeProductItem> {

        public ProductAdapter(NoDuplicatesArrayList<RechargeProductItem> items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_produce, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RechargeProductItem item = (RechargeProductItem) getItem(position);
            ((ProductViewHolder) holder).bind(item, position);
        }
    }

    /**
     * Looks up the row's views once in the constructor; bind stores the item and position it last
     * showed.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView diamondNumText;
        TextView goldNumText;
        TextView priceText;
        View goldParent;
        RechargeProductItem item;
        int position;

        public ProductViewHolder(View view) {
            super(view);
            diamondNumText = (TextView) view.findViewById(R.id.diamond_num);
            goldNumText = (TextView) view.findViewById(R.id.gold_num);
            priceText = (TextView) view.findViewById(R.id.price);
            goldParent = view.findViewById(R.id.gold_parent);

        }

        /**
         * Example: 60 diamonds, 0 gold and a price of 6 show "+60", a hidden gold block and "6".
         * INVISIBLE instead of GONE keeps the gold block's space, so rows with and without gold
         * keep the same layout.
         */
        public void bind(RechargeProductItem item, int position) {
            this.item = item;
            this.position = position;

            diamondNumText.setText("+" + item.getDiamondNums());
            if (item.getGoldNums() > 0) {
                ViewUtils.setVisibility(goldParent, View.VISIBLE);
                goldNumText.setText("+" + item.getGoldNums());
            } else {
                ViewUtils.setVisibility(goldParent, View.INVISIBLE);
            }
            priceText.setText(String.valueOf(item.getPrice()));
        }

    }
}
