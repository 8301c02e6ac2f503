/*
 * Shows a game result dialog: the winning side, each side's text, and avatar rows for the pingmin
 * and wodi players. newInstance packs a Parcelable Result into the arguments, and onCreate unpacks
 * it. onCreateView builds the rows with default icons and requests all players' user info in one
 * batch; the response replaces the icons with real avatars. Each avatar view carries its
 * ResultUser as a tag, and loaded info is matched back to the right view through that tag. onStart
 * sizes the window relative to the screen.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils2;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.di.CoreManager;
import subscriber.RequestSubscriber;

public class CRWodiResultDialogFragment extends DialogFragment {

    private Result result;

    /**
     * This is the shown way to supply arguments. onCreate reads the "result" entry it stores and
     * checks it with Preconditions.checkNotNull.
     */
    public static CRWodiResultDialogFragment newInstance(Result result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", result);
        CRWodiResultDialogFragment fragment = new CRWodiResultDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, so it is in place when the dialog is created
        // later in the lifecycle.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen_Center);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Setting the class loader lets the bundle unparcel Result, a class of this app.
        bundle.setClassLoader(Result.class.getClassLoader());
        result = bundle.getParcelable("result");
        Preconditions.checkNotNull(result);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window win = dialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 75% of the screen width, and height is width / 0.78. For example, a 1080 px
            // wide screen gives width 810 and height 810 / 0.78 = 1038 after truncation.
            params.width = (int) (ViewUtils.getScreenSize(getContext()).x * 0.75f);
            params.height = (int) (params.width / 0.78f);
            win.setAttributes(params);
        }
    }

    @BindView(R.id.wodi_result_title)
    TextView wodiResultTitle;// 【卧底】胜利
    @BindView(R.id.wodi_result_pm_timu)
    TextView wodiResultPmTimu;// 平民 - 题目
    @BindView(R.id.wodi_result_pm_first)
    LinearLayout wodiResultPmFirst;// 平民人员
    @BindView(R.id.wodi_result_pm_second)
    LinearLayout wodiResultPmSecond;//平民人员
    @BindView(R.id.wodi_result_wodi_timu)
    TextView wodiResultWodiTimu;// 卧底 - 题目
    @BindView(R.id.wodi_result_wd_first)
    LinearLayout wodiResultWdFirst;// 卧底人员
    @BindView(R.id.ok)
    TextView ok;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wodi_result, container, false);
        ButterKnife.bind(this, v);
        // showResult runs right after binding because it writes into the bound views and reads
        // result, which onCreate has already set.
        showResult();
        return v;
    }

    private void showResult() {
        String title = result.pingminWin ? "平民胜利" : "卧底胜利";
        wodiResultTitle.setText(title);
        wodiResultPmTimu.setText("平民 - " + result.pingminTimu);
        wodiResultWodiTimu.setText("卧底 - " + result.wodiTimu);
        layoutPingminUsers();
        layoutWodiUsers();
        // Ids of 0 are left out of the request. Pingmin ids come first, then wodi ids, and repeats
        // are kept.
        List<Long> uids = new ArrayList<>();
        for (ResultUser user : result.pingmins) {
            if (user.userId != 0) {
                uids.add(user.userId);
            }
        }
        for (ResultUser user : result.wodis) {
            if (user.userId != 0) {
                uids.add(user.userId);
            }
        }
        fetchUserInfos(uids);
    }

    @OnClick(R.id.ok)
    public void onClick() {
        dismiss();
    }

    /**
     * Splits the pingmin avatars over up to two rows. Up to 4 fit in the first row with the second
     * row hidden; 5 become 3 + 2, and 6 become 4 + 2. The last avatar in each row is flagged so it
     * gets no trailing margin.
     */
    private void layoutPingminUsers() {
        int size = result.pingmins.size();
        if (size <= 4) {
            ViewUtils.setVisibility(wodiResultPmFirst, View.VISIBLE);
            ViewUtils.setVisibility(wodiResultPmSecond, View.GONE);
            // !itr.hasNext() is true only for the final element, which marks it as last.
            for (Iterator<ResultUser> itr = result.pingmins.iterator(); itr.hasNext(); ) {
                ResultUser user = itr.next();
                addAvatar(wodiResultPmFirst, user, !itr.hasNext());
            }
        } else if (size == 5) {
            ViewUtils.setVisibility(wodiResultPmFirst, View.VISIBLE);
            ViewUtils.setVisibility(wodiResultPmSecond, View.VISIBLE);
            addAvatar(wodiResultPmFirst, result.pingmins.get(0), false);
            addAvatar(wodiResultPmFirst, result.pingmins.get(1), false);
            addAvatar(wodiResultPmFirst, result.pingmins.get(2), true);
            addAvatar(wodiResultPmSecond, result.pingmins.get(3), false);
            addAvatar(wodiResultPmSecond, result.pingmins.get(4), true);
        } else if (size == 6) {
            ViewUtils.setVisibility(wodiResultPmFirst, View.VISIBLE);
            ViewUtils.setVisibility(wodiResultPmSecond, View.VISIBLE);
            addAvatar(wodiResultPmFirst, result.pingmins.get(0), false);
            addAvatar(wodiResultPmFirst, result.pingmins.get(1), false);
            addAvatar(wodiResultPmFirst, result.pingmins.get(2), false);
            addAvatar(wodiResultPmFirst, result.pingmins.get(3), true);
            addAvatar(wodiResultPmSecond, result.pingmins.get(4), false);
            addAvatar(wodiResultPmSecond, result.pingmins.get(5), true);
        }
    }

    private void layoutWodiUsers() {
        // All wodi avatars go in a single row, with the final one flagged as last.
        for (Iterator<ResultUser> itr = result.wodis.iterator(); itr.hasNext(); ) {
            ResultUser user = itr.next();
            addAvatar(wodiResultWdFirst, user, !itr.hasNext());
        }
    }

    /**
     * Adds one fixed-size square avatar to parent, showing the default icon until user info
     * arrives. The ResultUser is stored under tag_payload so loadAvatar can match the view to its
     * user. Every avatar except the last in a row gets a 10 dp right margin to space it from the
     * next.
     */
    private void addAvatar(LinearLayout parent, ResultUser user, boolean last) {
        CircleImageView img = new CircleImageView(getContext());
        img.setTag(R.id.tag_payload, user);
        img.setImageResource(R.drawable.icon_default);
        int size = getResources().getDimensionPixelSize(R.dimen.default_avater_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        if (!last) {
            params.rightMargin = ViewUtils.dpToPx(getContext(), 10);
        }
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(img);
    }

    private void fetchUserInfos(List<Long> uids) {
        CoreManager.get(UserRepository.class).getUserInfos(uids, true, false).subscribe(new RequestSubscriber<List<UserInfo>>() {
            @Override
            public void onNext(List<UserInfo> userInfos) {
                handleUserInfos(userInfos);
            }

            @Override
            public void onError(Throwable e) {

            }

            // Runs only while the host activity exists and is not finishing. It then visits every
            // child of the three rows and skips any child that is not an avatar.
            private void handleUserInfos(List<UserInfo> userInfos) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int count = wodiResultPmFirst.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = wodiResultPmFirst.getChildAt(i);
                        if (v instanceof CircleImageView) {
                            final CircleImageView view = (CircleImageView) v;
                            loadAvatar(view, userInfos);
                        }
                    }
                    count = wodiResultPmSecond.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = wodiResultPmSecond.getChildAt(i);
                        if (v instanceof CircleImageView) {
                            final CircleImageView view = (CircleImageView) v;
                            loadAvatar(view, userInfos);
                        }
                    }
                    count = wodiResultWdFirst.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = wodiResultWdFirst.getChildAt(i);
                        if (v instanceof CircleImageView) {
                            final CircleImageView view = (CircleImageView) v;
                            loadAvatar(view, userInfos);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the view's ResultUser tag and finds the loaded UserInfo whose uid equals its userId.
     * Views without that tag, or with no matching info, keep the default icon. The placeholder
     * shows the default icon while loading, and dontAnimate skips Glide's fade-in.
     */
    private void loadAvatar(CircleImageView view, List<UserInfo> userInfos) {
        final ResultUser resultUser = AppUtils.castIfInstance(ResultUser.class, view.getTag(R.id.tag_payload));
        if (resultUser != null) {
            UserInfo target = CollectionUtils2.find(new CollectionUtils2.Predicate<UserInfo>() {
                @Override
                public boolean apply(UserInfo userInfo) {
                    return userInfo.getUid() == resultUser.userId;
                }
            }, userInfos);

            if (target != null) {
                Glide.with(CRWodiResultDialogFragment.this).load(target.getFitAvater(6))
                        .placeholder(R.drawable.icon_default)
                        .dontAnimate()
                        .into(view);
            }
        }
    }


    /**
     * Parcelable game outcome passed through the fragment arguments. The constructor stores its
     * two title arguments in the Timu fields, then passes both lists and both strings to
     * Preconditions.checkNotNull.
     */
    public static class Result implements Parcelable {
        public boolean pingminWin;
        public List<ResultUser> pingmins;
        public List<ResultUser> wodis;
        public String pingminTimu;
        public String wodiTimu;

        public Result(boolean pingminWin, List<ResultUser> pingmins, List<ResultUser> wodis, String pingminTitle, String wodiTitle) {
            this.pingminWin = pingminWin;
            this.pingmins = pingmins;
            this.wodis = wodis;
            this.pingminTimu = pingminTitle;
            this.wodiTimu = wodiTitle;
            Preconditions.checkNotNull(pingmins, wodis, pingminTitle, wodiTitle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in Result(Parcel): flag, pingmins, wodis,
            // pingminTimu, wodiTimu. The boolean is stored as one byte, 1 for true and 0 for
            // false.
            dest.writeByte(this.pingminWin ? (byte) 1 : (byte) 0);
            dest.writeTypedList(this.pingmins);
            dest.writeTypedList(this.wodis);
            dest.writeString(this.pingminTimu);
            dest.writeString(this.wodiTimu);
        }


        protected Result(Parcel in) {
            this.pingminWin = in.readByte() != 0;
            // Each list is rebuilt with ResultUser.CREATOR, matching writeTypedList on the writing
            // side.
            this.pingmins = in.createTypedArrayList(ResultUser.CREATOR);
            this.wodis = in.createTypedArrayList(ResultUser.CREATOR);
            this.pingminTimu = in.readString();
            this.wodiTimu = in.readString();
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    /**
     * One player in a result: a user id, where 0 means no user info is requested, and an int
     * group.
     */
    public static class ResultUser implements Parcelable {
        public long userId;
        public int group;

        public ResultUser(long userId, int group) {
            this.userId = userId;
            this.group = group;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // userId is written before group, the same order ResultUser(Parcel) reads them.
            dest.writeLong(this.userId);
            dest.writeInt(this.group);
        }

        protected ResultUser(Parcel in) {
            this.userId = in.readLong();
            this.group = in.readInt();
        }

        public static final Parcelable.Creator<ResultUser> CREATOR = new Parcelable.Creator<ResultUser>() {
            public ResultUser createFromParcel(Parcel source) {
                return new ResultUser(source);
            }

            public ResultUser[] newArray(int size) {
                return new ResultUser[size];
            }
        };
    }
}
