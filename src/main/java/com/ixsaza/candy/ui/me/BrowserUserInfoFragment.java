/*
 * Shows one user's profile: gender, id, age with zodiac sign, interest, sign text, album photos,
 * received gifts, a comment count and the room the user is in. newInstance packs the user id and
 * an optional UserInfo into arguments, onCreate reads them back, and onCreateView inflates the
 * layout and fills the bound fields. initViews then starts a fresh user fetch, the follow and
 * count subscriptions and the gift child fragment, and binds whatever info is already held.
 * Asynchronous results check isActivityAlive before touching views. Rx subscriptions go into the
 * inherited subscriptions collection. Follow and gift clicks are delegated to a UserInfoFragment
 * given through setUserInfoFragment.
 */
package com.ixsaza.candy.ui.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callback.ResultCallback;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import app.navigation.Navigator;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.photoview.PhotoInfo;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.DividerView;
import com.ixsaza.candy.ui.gift.GiftReceivedFragment;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.TimeUtils;
import com.ixsaza.framework.utils.ViewUtils;

import log.Logger;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BrowserUserInfoFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_USERID = "exta_userid";
    public static final String EXTRA_USERINFO = "extra_userinfo";

    @BindView(R.id.sign)
    TextView sign;
    @BindView(R.id.candy_id)
    TextView candyId;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.interest)
    TextView interest;
    @BindView(R.id.follow)
    ImageButton follow;
    @BindView(R.id.gift)
    ImageButton gift;
    @BindView(R.id.avater)
    CircleImageView avater;
    @BindView(R.id.room_name)
    TextView roomName;
    @BindView(R.id.divider_sign)
    DividerView dividerSign;
    @BindView(R.id.divider_age)
    DividerView dividerAge;
    @BindView(R.id.divider_interest)
    View dividerInterest;
    @BindView(R.id.item_setting_text)
    TextView itemSettingText;
    @BindView(R.id.xq_arrow)
    ImageView xqArrow;
    @BindView(R.id.xq_count)
    TextView xqCount;
    @BindView(R.id.xq_parent)
    RelativeLayout xqParent;
    @BindView(R.id.received_gift_content)
    FrameLayout receivedGiftContent;
    @BindView(R.id.scroll_content)
    ScrollView scrollContent;
    @BindView(R.id.bottom_icon)
    LinearLayout bottomIcon;
    @BindView(R.id.bottom_room)
    RelativeLayout bottomRoom;
    @BindView(R.id.browser_parent)
    FrameLayout browserParent;
    @BindView(R.id.sign_parent)
    LinearLayout signParent;
    @BindView(R.id.interest_parent)
    LinearLayout interestParent;
    @BindView(R.id.avater_mask)
    CircleImageView avaterMask;
    @BindView(R.id.avater_parent)
    FrameLayout avaterParent;
    @BindView(R.id.chat)
    ImageButton chat;

    private static final String TAG22 = BrowserUserInfoFragment.class.getSimpleName();
    /**
     * Zero when no id was passed, because newInstance omits it and onCreate falls back to 0.
     */
    private long userId;
    /**
     * Starts from the arguments and is replaced by each successful fetch; bindUserInfo renders
     * whatever it holds.
     */
    private UserInfo userInfo;
    /**
     * Created on the first non-empty album, or recovered from the child fragment manager when it
     * was restored with this fragment.
     */
    private UserImageFragment imageFragment;
    /**
     * Stays null until setUserInfoFragment is called; while null, follow and gift clicks do
     * nothing.
     */
    private UserInfoFragment userInfoFragment;

    /**
     * A zero id and a null info are left out of the bundle, so onCreate reads its defaults of 0
     * and null for them. Passing info with uid 42 together with id 0 stores only the info, and the
     * id check in onCreate then compares 0 with 42 and fails.
     */
    public static BrowserUserInfoFragment newInstance(long userId, UserInfo userInfo) {
        BrowserUserInfoFragment fragment = new BrowserUserInfoFragment();
        Bundle args = new Bundle();
        if (userId != 0) {
            args.putLong(EXTRA_USERID, userId);
        }
        if (userInfo != null) {
            args.putParcelable(EXTRA_USERINFO, userInfo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserInfoFragment(UserInfoFragment userInfoFragment) {
        this.userInfoFragment = userInfoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets a bundle, so the lookups below find either stored values or
        // their defaults.
        Bundle extras = getArguments();
        userId = extras.getLong(EXTRA_USERID, 0);
        userInfo = extras.getParcelable(EXTRA_USERINFO);
        if (userInfo != null) {
            // When both are present they must describe the same user; Preconditions.checkArgument
            // rejects a mismatch.
            Preconditions.checkArgument(userId == userInfo.getUid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_browser_userinfo, container, false);
        // Fills every @BindView field and the click wiring through the generated binder, so all
        // field access below requires this to have run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        if (isLoggedIn()) {
            // On success the fetched info replaces the cached one and the view is re-rendered, but
            // only while the activity is alive. A failure is only logged.
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, false, true, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (isActivityAlive()) {
                        BrowserUserInfoFragment.this.userInfo = userInfo;
                        bindUserInfo();
                    }
                }

                @Override
                public void onFailure(int errCode, String desc) {
                    Logger.error(TAG22, "setUpView#requestUserInfo#faild#errorCode:" + errCode + ", message:" + desc);
                }
            });
        }
        // The isSelf result is the hide flag: true removes the bottom bar and its padding.
        setBottomBarVisible(CoreManager.get(AccountService.class).isSelf(userId));
        // Added before the info is bound; addGiftFragment does nothing if a restored gift fragment
        // already fills its container.
        addGiftFragment();
        loadXqCount();
        loadFollowState();
        // Renders the info already held, from the arguments or from a fetch that has already
        // returned; nothing happens when it is null.
        bindUserInfo();
        // Resets the scroll position to the top 300 ms later, after the steps above have changed
        // the content.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollContent.scrollTo(0, 0);
            }
        }, 300L);
    }

    private void loadFollowState() {
        // Subscribes to userId's follow state and switches the follow and gift buttons on each
        // emitted value. Completion and errors change nothing.
        if (isLoggedIn()) {
            // Stored in the shared subscriptions collection so that it ends together with the
            // fragment's other subscriptions.
            subscriptions.add(CoreManager.get(UserRepository.class).checkFollowing(userId).subscribe(new rx.Observer<Boolean>() {
                @Override
                public void onNext(final Boolean following) {
                    handleFollowState(following);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                }

                public void handleFollowState(final Boolean following) {
                    updateFollowGiftButtons(following);
                }
            }));
        }
    }

    /**
     * Package-private, so code outside this class, such as the delegate that toggles follow, can
     * flip the buttons directly.
     */
    void updateFollowGiftButtons(boolean following) {
        // Exactly one of the two buttons is visible: following shows gift, otherwise follow.
        if (following) {
            ViewUtils.setVisibility(follow, View.GONE);
            ViewUtils.setVisibility(gift, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(follow, View.VISIBLE);
            ViewUtils.setVisibility(gift, View.GONE);
        }
    }

    /**
     * Repeats the fetch that initViews makes, for callers that need the profile re-read after a
     * change. Nothing happens when the user is not logged in.
     */
    void reloadUserInfo() {
        if (isLoggedIn()) {
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, false, true, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (isActivityAlive()) {
                        BrowserUserInfoFragment.this.userInfo = userInfo;
                        bindUserInfo();
                    }
                }

                @Override
                public void onFailure(int errCode, String desc) {
                    Logger.error(TAG22, "setUpView#requestUserInfo#faild#errorCode:" + errCode + ", message:" + desc);
                }
            });
        }
    }

    /**
     * Places the album fragment in the userphoto container. commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private void initPhotoFragment(ArrayList<PhotoInfo> urls) {
        imageFragment = UserImageFragment.newInstance(urls);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.userphoto, imageFragment)
                .commitAllowingStateLoss();
    }

    private void addGiftFragment() {
        // Adds an instance to received_gift_content unless one is already there.
        if (getChildFragmentManager().findFragmentById(R.id.received_gift_content) != null) {
            return;
        }
        GiftReceivedFragment fragment = GiftReceivedFragment.newInstance(userId);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.received_gift_content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Each setter handles its own empty case, so a partly filled UserInfo still renders. A null
     * info leaves all views unchanged.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            setSexText(userInfo.getSex());
            setCandyId(userInfo.getTTId());
            setBirthday(userInfo.getBirthday());
            setInterest(userInfo.getInterest());
            setSign(userInfo.getSign());
            updatePhotos(userInfo.getAlbumPhotoInfos(3));
            loadRoomInfo(userInfo.getRoomId());
        }

    }

    /**
     * Any id above zero is shown as a number; zero or a negative id shows the anonymous label
     * instead.
     */
    private void setCandyId(long ttid) {
        if (ttid > 0) {
            candyId.setText(String.valueOf(userInfo.getTTId()));
        } else {
            candyId.setText(getString(R.string.id_anonymous));
        }
    }

    private void updatePhotos(List<PhotoInfo> photos) {
        // For an empty album, an existing photo fragment is cleared and hidden but kept. If none
        // exists, nothing is created. A photo fragment restored with this one is reused.
        if (imageFragment == null) {
            imageFragment = (UserImageFragment) getChildFragmentManager().findFragmentById(R.id.userphoto);
        }
        if (CollectionUtils.isEmpty(photos)) {
            if (imageFragment != null) {
                imageFragment.setPhotos(Collections.<PhotoInfo>emptyList());
                getChildFragmentManager().
                        beginTransaction()
                        .hide(imageFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (imageFragment == null) {
                // The list is copied because UserImageFragment.newInstance takes an ArrayList.
                initPhotoFragment(new ArrayList<PhotoInfo>(photos));
            } else {
                imageFragment.setPhotos(photos);
            }
        }
    }

    /**
     * With hide true, both bars are GONE and the bottom padding is 0. With hide false, the bars
     * are VISIBLE and the scroll content keeps tabbar_height pixels of bottom padding, so its end
     * stays clear of them.
     */
    private void setBottomBarVisible(boolean hide) {
        int visibility = hide ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibility(bottomIcon, visibility);
        ViewUtils.setVisibility(bottomRoom, visibility);
        if (!hide) {
            int height = getResources().getDimensionPixelOffset(R.dimen.tabbar_height);
            scrollContent.setPadding(0, 0, 0, height);
        } else {
            scrollContent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A roomId of 0 shows the offline icon and a text that picks its pronoun from isGirl. Any
     * other id subscribes to that room's snapshot. It then fetches the owner twice with different
     * flags: the first result builds the title and the lock mask, the second supplies the avatar
     * image.
     */
    private void loadRoomInfo(long roomId) {
        if (roomId == 0) {
            avater.setImageResource(R.drawable.icon_notonline);
            String roomNameStr = "";
            // A null userInfo falls through to the second pronoun.
            if (null != userInfo && userInfo.isGirl()) {
                roomNameStr = "她";
            } else {
                roomNameStr = "他";
            }
            roomNameStr = roomNameStr + "不在房间";
            roomName.setText(roomNameStr);
        } else {
            ChatroomService roomSrv = CoreManager.get(ChatroomService.class);
            // Observed on the main thread because the handler writes to views.
            subscriptions.add(roomSrv.getRoomSnapshot(roomId).observeOn(MainThreadScheduler.get())
                    .subscribe(new rx.Observer<CRSnapshot>() {
                        @Override
                        public void onNext(CRSnapshot snapshot) {
                            handleRoomSnapshot(snapshot);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        public void handleRoomSnapshot(final CRSnapshot snapshot) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            // A null snapshot leaves the room title, mask and avatar as they were.
                            if (snapshot != null) {
                                CoreManager.get(UserRepository.class).
                                        fetchUserInfo(snapshot.getOwner(), false, false, new ResultCallback<UserInfo>() {
                                            @Override
                                            public void onSuccess(UserInfo userInfo) {
                                                if (isActivityAlive()) {
                                                    roomName.setText(ChatRoomPresenter.buildRoomTitle(
                                                            false, 0, snapshot.getName(), userInfo));
                                                    // The lock icon is placed over the avatar only for
                                                    // locked rooms; otherwise the mask is hidden.
                                                    if (snapshot.isLocked()) {
                                                        avaterMask.setImageResource(R.drawable.icon_roomlist_lock);
                                                        ViewUtils.setVisibility(avaterMask, View.VISIBLE);
                                                    } else {
                                                        ViewUtils.setVisibility(avaterMask, View.GONE);
                                                    }
                                                    CoreManager.get(UserRepository.class).
                                                            fetchUserInfo(snapshot.getOwner(), true, false, new ResultCallback<UserInfo>() {
                                                                @Override
                                                                public void onSuccess(UserInfo userInfo) {
                                                                    if (isActivityAlive()) {
                                                                        ImageLoader.getInstance().
                                                                                displayImage(userInfo.getFitAvater(7), avater);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(int errCode, String desc) {
                                                                }
                                                            });
                                                }
                                            }

                                            @Override
                                            public void onFailure(int errCode, String desc) {
                                            }
                                        });
                            }
                        }
                    }));
        }
    }

    /**
     * Errors render as a count of 0, which hides the row just as an empty count does.
     */
    private void loadXqCount() {
        if (isLoggedIn()) {
            XQService srv = CoreManager.get(XQService.class);
            subscriptions.add(srv.observeCommentCount(userId).subscribe(new rx.Observer<Integer>() {
                @Override
                public void onNext(Integer count) {
                    handleXqCount(count);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    if (isActivityAlive()) {
                        setXqCount(0);
                    }
                }

                public void handleXqCount(Integer count) {
                    if (isActivityAlive()) {
                        setXqCount(count);
                    }
                }
            }));
        }
    }

    /**
     * Only code 1 selects the first label; every other value, including 0 or unknown codes, shows
     * the second.
     */
    private void setSexText(int sexint) {
        if (sexint == 1) {//1男
            sex.setText("男");
        } else {
            sex.setText("女");
        }
    }

    /**
     * Zero hides the whole row; any other value, for example 5, shows the row with the text "5".
     */
    private void setXqCount(int xqcount) {
        if (xqcount == 0) {
            ViewUtils.setVisibility(xqParent, View.GONE);
        } else {
            ViewUtils.setVisibility(xqParent, View.VISIBLE);
            xqCount.setText(String.valueOf(xqcount));
        }
    }

    /**
     * The row and its divider are always shown or hidden together, so no stray divider remains
     * when the text is empty.
     */
    protected void setSign(String signStr) {
        if (CollectionUtils.isEmpty(signStr)) {
            ViewUtils.setVisibility(signParent, View.GONE);
            ViewUtils.setVisibility(dividerSign, View.GONE);
        } else {
            ViewUtils.setVisibility(signParent, View.VISIBLE);
            ViewUtils.setVisibility(dividerSign, View.VISIBLE);
            sign.setText(signStr);
        }
    }

    /**
     * Zero shows "0". Otherwise the Calendar reads the date in the device's default time zone.
     * MONTH is zero-based, hence the +1: a birthday on March 21 gives month 3 and day 21 for
     * getZodiacSign. The text is the age in years, a space, then the sign.
     */
    protected void setBirthday(long birthdayLong) {
        if (birthdayLong == 0) {
            age.setText("0");
        } else {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(birthdayLong);
            final int year = c.get(Calendar.YEAR);
            final int month = c.get(Calendar.MONTH) + 1;
            final int day = c.get(Calendar.DAY_OF_MONTH);
            final int ageYears = TimeUtils.getAgeYears(birthdayLong);
            final String zodiacSign = TimeUtils.getZodiacSign(month, day);
            age.setText(String.valueOf(ageYears + " " + zodiacSign));
        }
    }

    protected void setInterest(String interestStr) {
        if (CollectionUtils.isEmpty(interestStr)) {
            ViewUtils.setVisibility(interestParent, View.GONE);
            ViewUtils.setVisibility(dividerInterest, View.GONE);
        } else {
            ViewUtils.setVisibility(interestParent, View.VISIBLE);
            ViewUtils.setVisibility(dividerInterest, View.VISIBLE);
            interest.setText(interestStr);
        }
    }

    /**
     * All six bound click sources land here. The view id picks the action, and the xq and chat
     * actions navigate using this fragment's userId.
     */
    @OnClick(value = {R.id.xq_parent, R.id.follow, R.id.gift, R.id.avater, R.id.chat, R.id.avater_mask})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xq_parent:
                Navigator.openPublishedXQ(getContext(), userId);
                break;
            case R.id.follow:
                if (userInfoFragment != null) {
                    userInfoFragment.toggleFollow();
                }
                break;
            case R.id.gift:
                if (userInfoFragment != null) {
                    userInfoFragment.startGiftActivity();
                }
                break;
            case R.id.chat:
                Navigator.openIMChat(getContext(), userId);
                break;
            case R.id.avater:
            case R.id.avater_mask:
                openAvatar();
            default:
                break;
        }
    }

    /**
     * Runs whether or not the user is logged in. It re-fetches the profile, refreshes the room
     * display from the new roomId, and enters the room only when that id is nonzero. A null result
     * or a failure does nothing.
     */
    private void openAvatar() {
        CoreManager.get(UserRepository.class).fetchUserInfo(userId, false, true, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (isActivityAlive()) {
                    if (null != userInfo) {
                        BrowserUserInfoFragment.this.userInfo = userInfo;
                        loadRoomInfo(BrowserUserInfoFragment.this.userInfo.getRoomId());
                        if (userInfo.getRoomId() != 0) {
                            enterRoomById(userInfo.getRoomId(), true);
                        }

                    }
                }
            }

            @Override
            public void onFailure(int errCode, String desc) {
            }
        });
    }
}
