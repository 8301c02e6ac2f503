/*
 * Plays chat room gift animations over a GiftAnimateView. showGiftAnimation sorts each gift into
 * normal, special or super. Normal and special gifts start the flying animation at once, while
 * super and special ones also go into a queue of full-screen animations. scheduleSpecialAnimation
 * handles one queued action at a time: it loads both users and three bitmaps on an io thread, then
 * starts the big animation on the main thread. The isAnimating flag and the view's busy state
 * block new starts, and the view's finish callbacks clear the flag and take the next action.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.chatroom.view.GiftAnimateView;
import com.ixsaza.framework.utils.CollectionUtils2;
import com.ixsaza.framework.utils.Preconditions;

import log.Logger;
import scheduler.MainThreadScheduler;
import app.di.CoreManager;
import subscriber.RequestSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.schedulers.Schedulers;

public class CRAnimateComponent extends CRBaseComponent implements GiftAnimateView.GiftAnimateCallback {

    private static final String TAG = CRAnimateComponent.class.getSimpleName();

    //礼物动画相关
    private static final int ANIMATION_DURATION = 800;
    /**
     * Both durations, the delay and the scale range are passed unchanged to playGiftAnimation.
     */
    private static final int BAOPING_DURATION = 800;
    private static final int ANIMATION_DELAY = 100;

    private static final float SCALE_START = 0.3f;
    private static final float SCALE_END = 1.7f;

    @BindView(R.id.cr_animate_parent)
    GiftAnimateView crAnimateParent;

    /**
     * A count at or above this makes any gift a super action, and exactly this count also maps to
     * a multiplier of 24.
     */
    private static final int SPECIAL_GIFT_NUM = 1314;
    /**
     * Compared with count times diamond for type-1 gifts: 10 gifts of 20 give 200 and become
     * special, while 9 of 20 give 180 and stay normal.
     */
    private static final int DIAMOND_THRESHOLD = 200;

    /**
     * True from the moment an action leaves the queue until a finish callback or a load error, so
     * only one queued action is in progress at a time.
     */
    boolean isAnimating;
    /**
     * Queue of pending full-screen animations; index 0 is taken next.
     */
    private List<AnimateAction> specialActions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, so showGiftAnimation must not be called before onCreate.
        this.specialActions = new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cr_animate, container, false);

        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initViews() {
        // Registering as the callback lets finish events from the view drive the queue.
        crAnimateParent.setCallback(this);
    }

    @Override
    public void onDestroy() {
        Logger.e(TAG, "onDestroy");

        // The queue is emptied and the callback removed before release, so nothing queued is
        // started during teardown.
        if (specialActions != null) {
            specialActions.clear();
        }

        if (crAnimateParent != null) {
            crAnimateParent.setCallback(null);
            crAnimateParent.release();
        }


        super.onDestroy();
    }

    /**
     * The count test comes first: 1314 of any gift is super, even when the diamond rule would also
     * make it special.
     */
    public void showGiftAnimation(GiftItem gift, int giftCount, long senderId, long targetId, View fromView, View toView) {
        AnimateAction action = null;
        if (giftCount >= SPECIAL_GIFT_NUM) {
            action = new AnimateAction(AnimateAction.ACTION_SUPER, gift, senderId, targetId, giftCount, fromView, toView);
        } else if (gift.getType() == 1 && giftCount * gift.getDiamond() >= DIAMOND_THRESHOLD) {    //类型为1且内容价值为200以上或更多的钻石可获得特殊效果
            action = new AnimateAction(AnimateAction.ACTION_SPECIAL, gift, senderId, targetId, giftCount, fromView, toView);
        } else {
            action = new AnimateAction(AnimateAction.ACTION_NORMAL, gift, senderId, targetId, giftCount, fromView, toView);
        }

        dispatchAction(action);
    }

    private void dispatchAction(AnimateAction action) {
        if (action.type == AnimateAction.ACTION_NORMAL) {
            playAction(action);
        } else if (action.type == AnimateAction.ACTION_SUPER) {
            // Super actions jump to the head of the queue, while special ones are appended to the
            // tail.
            specialActions.add(0, action);

            scheduleSpecialAnimation();

        } else if (action.type == AnimateAction.ACTION_SPECIAL) {
            specialActions.add(action);

            scheduleSpecialAnimation();

            // A special gift flies right away as well as queueing its big animation; a super gift
            // flies only after its big animation ends.
            playAction(action);
        }

    }

    private void playAction(AnimateAction action) {
        playAnimation(action.view, action.view1, action.gift, action.count);
    }

    /**
     * Returns without doing anything when the queue is empty or the view or flag shows work in
     * progress; the action stays queued and a later finish callback picks it up.
     */
    private void scheduleSpecialAnimation() {
        int size = specialActions.size();
        Logger.e(TAG, "scheduleSpecialAnimation# specialActions.size:" + size + ", crAnimateParent.isShowHighLight:" + crAnimateParent.isShowHighLight()) ;


        if (size == 0 || crAnimateParent.isShowBaoPing() || crAnimateParent.isShowHighLight() || isAnimating) {

            return;
        }

        // The flag is set before the async load so that calls made during the load cannot start a
        // second action.
        isAnimating = true;
        final AnimateAction action = specialActions.remove(0);

        //获取发送方和接收方的头像
        subscriptions.add(CoreManager.get(UserRepository.class).getUserInfos(CollectionUtils2.toList(action.getUserIds()), true, false).observeOn(Schedulers.io()).subscribe(new RequestSubscriber() {
            @Override
            public void onNext(Object o) {
                // The result is cast to a list of UserInfo without a check.
                onUsersLoaded((List<UserInfo>) o);
            }

            public void onUsersLoaded(List<UserInfo> userInfos) {
                // The sender and target are then matched by uid from these two results.
                Preconditions.checkState(userInfos.size() == 2);

                // self is matched against userId1 (the sender) and target against userId2 (the
                // receiver).
                UserInfo self = CollectionUtils2.find(new CollectionUtils2.Predicate<UserInfo>() {
                    @Override
                    public boolean apply(UserInfo user) {
                        return user.getUid() == action.userId1;
                    }
                }, userInfos);
                UserInfo target = CollectionUtils2.find(new CollectionUtils2.Predicate<UserInfo>() {
                    @Override
                    public boolean apply(UserInfo user) {
                        return user.getUid() == action.userId2;
                    }
                }, userInfos);

                Preconditions.checkNotNull(self, target);

                Bitmap bm1 = null, bm2 = null;
                Bitmap bm3 = null;

                // Blocking Glide loads, which is why this runs on the io scheduler; if one load
                // fails, the stack trace is printed and it and any later bitmaps stay null and are
                // passed on as null.
                try {
                    bm1 = (Bitmap) com.bumptech.glide.Glide.with(CRAnimateComponent.this).load(self.getFitAvater(6)).asBitmap().into(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size()).get();
                    bm2 = (Bitmap) com.bumptech.glide.Glide.with(CRAnimateComponent.this).load(target.getFitAvater(6)).asBitmap().into(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size()).get();
                    bm3 = (Bitmap) com.bumptech.glide.Glide.with(CRAnimateComponent.this).load(action.gift.getFitImage()).asBitmap().into(GlideConfigModule.GiftSize.LARGE.size(), GlideConfigModule.GiftSize.LARGE.size()).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                final Bitmap bmSelf = bm1;
                final Bitmap bmTarget = bm2;
                final Bitmap bmGift = bm3;
                final UserInfo selfUser = self;
                final UserInfo targetUser = target;

                // The view calls in dispatchAnimation go through MainThreadScheduler.mainThread().
                CRAnimateComponent.this.subscriptions.add(rx.Observable.just(0).observeOn(MainThreadScheduler.mainThread())
                        .subscribe(integer -> dispatchAnimation(action, bmSelf, bmTarget, bmGift, selfUser, targetUser, integer)));

            }

            // For super, the big animation runs first, and its completion runnable plays the
            // flying animation from a copy typed NORMAL, but only if the activity is still alive.
            // For special, only the big animation runs here.
            private void dispatchAnimation(AnimateAction action, Bitmap bmSelf, Bitmap bmTarget, Bitmap bmGift, UserInfo self, UserInfo target, Integer integer) {
                if (action.type == AnimateAction.ACTION_SUPER) {
                    final AnimateAction newAction = AnimateAction.copy(action);
                    newAction.type = AnimateAction.ACTION_NORMAL;
                    crAnimateParent.playSuperAnimation(bmSelf, bmTarget, bmGift, self, target, action.gift, action.count, new Runnable() {
                        @Override
                        public void run() {

                            if (isActivityAlive()) {
                                playAction(newAction);
                            }

                        }
                    });
                } else if (action.type == AnimateAction.ACTION_SPECIAL) {
                    crAnimateParent.playSpecialAnimation(bmSelf, bmTarget, bmGift, self, target, action.gift, action.count);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Clears the flag and schedules the next queued action; the failed one was already
                // removed from the queue and is dropped.
                isAnimating = false;
                CRAnimateComponent.this.subscriptions.add(rx.Observable.just(0).observeOn(MainThreadScheduler.mainThread())
                        .subscribe(integer -> scheduleSpecialAnimation()));
            }
        }));
    }

    @Override
    public void onHighLightAnimationStart() {

    }

    /**
     * Clears the flag and tries the next queued action; the baoping finish handler below does the
     * same.
     */
    @Override
    public void onHighLightAnimationFinish() {
        Logger.e(TAG, "onhighLightAnimationFinish");
        isAnimating = false;
        scheduleSpecialAnimation();
    }

    @Override
    public void onBaoPingAnimationStart() {

    }

    @Override
    public void onBaoPingAnimationFinish() {
        Logger.e(TAG, "onBaoPingAnimationFinish");
        isAnimating = false;
        scheduleSpecialAnimation();
    }

    /**
     * Skips the animation if either end view or the gift is missing.
     */
    private void playAnimation(View fromView, View toView, GiftItem gift, int giftCount) {
        if (fromView==null||toView==null||gift==null) {
            return;
        }

        int multiplier = getRepeatMultiplier(giftCount);

        doPlayAnimation(fromView, toView, gift, multiplier);
    }

    /**
     * Matches exact counts only: 30 gives 3, 66 gives 6, 188 gives 12, 520 and 1314 give 24, and
     * any other count, such as 31, gives 1.
     */
    private int getRepeatMultiplier(int giftCount) {

        int multiplier = 1;
        switch (giftCount) {
            case 30:
                multiplier = 3;
                break;
            case 66:
                multiplier = 6;
                break;
            case 188:
                multiplier = 6 * 2;
                break;
            case 520:
                multiplier = 6 * 4;
                break;
            case SPECIAL_GIFT_NUM:
                multiplier = 24;
                break;
        }

        return multiplier;
    }

    /**
     * Converts window-space centers into coordinates inside the parent, shifted by half the gift
     * size and 10 px upward. For example, a center at (300, 500) with the parent at (0, 100) and
     * dSize 60 gives (270, 360).
     */
    private void doPlayAnimation(View fromView, View toView, GiftItem gift, int multiplier) {

        // The whole animation is skipped once the activity is no longer alive.
        if (isActivityAlive()) {
            int [] leftViewSize = null;
            int [] roomSize = null;
            int [] rightViewSize = null;

            int dSize = getResources().getDimensionPixelSize(R.dimen.animator_gift_size);
            int [] parentPos = getWindowLocation(crAnimateParent);
            //Left
            leftViewSize = getCenterLocation(fromView);
            //Score
            roomSize = getCenterLocation(crAnimateParent);
            //Right
            rightViewSize = getCenterLocation(toView);

            int leftX = leftViewSize[0] - parentPos[0] - dSize/2;
            int leftY = leftViewSize[1] - parentPos[1] - dSize/2 - 10;

            int scoreX = roomSize[0] - parentPos[0] - dSize/2;
            int scoreY = roomSize[1] - parentPos[1] - dSize/2 - 10;

            int rightX = rightViewSize[0] - parentPos[0] - dSize/2;
            int rightY = rightViewSize[1] - parentPos[1] - dSize/2 - 10;

            if (crAnimateParent != null) {
                crAnimateParent.playGiftAnimation(multiplier, gift.getFitImage(), leftX, leftY, scoreX, scoreY, rightX, rightY, SCALE_START, SCALE_END, ANIMATION_DURATION, BAOPING_DURATION, ANIMATION_DELAY);
            }
        }
    }

    private int[] getWindowLocation(View view) {
        int [] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Adds half the width and height to the window position; the compound assignment truncates the
     * float, so x 100 with width 51 becomes 125.
     */
    private int[] getCenterLocation(View view) {
        int [] location = new int[2];
        view.getLocationInWindow(location);
        location[0] += view.getWidth() / 2.0f;
        location[1] += view.getHeight() / 2.0f;
        return location;
    }

    /**
     * One gift event: userId1 and view are the sender side, and userId2 and view1 are the receiver
     * side. getUserIds returns the ids in that order.
     */
    static class AnimateAction implements UserIdsHolder {
        static final int ACTION_NORMAL = 1;
        static final int ACTION_SUPER = 2;
        static final int ACTION_SPECIAL = 3;
        GiftItem gift;
        long userId1;
        long userId2;
        int type;
        int count;
        View view;
        View view1;



        AnimateAction() {
        }

        AnimateAction(int type, GiftItem gift, long userId1, long userId2, int count, View view, View view1) {
            this.type = type;
            this.gift = gift;
            this.userId1 = userId1;
            this.userId2 = userId2;
            this.count = count;
            this.view = view;
            this.view1 = view1;
        }

        /**
         * Shallow copy: the gift and both views are shared with the source action.
         */
        static AnimateAction copy(AnimateAction action) {
            AnimateAction newAction = new AnimateAction();
            newAction.gift = action.gift;
            newAction.userId1 = action.userId1;
            newAction.userId2 = action.userId2;

            newAction.view = action.view;
            newAction.view1 = action.view1;

            newAction.type = action.type;

            newAction.count = action.count;

            return newAction;
        }

        @Override
        public Long[] getUserIds() {
            return new Long[]{userId1, userId2};
        }
    }
}
