/*
 * Lets the user pick one of four reasons and submit a report about a user or a room, with the
 * reported user's blurred avatar as the background. onCreate reads the report type and ids from
 * the arguments. initViews then adjusts for a translucent status bar, sets the title and back
 * action, and starts fetching the reported user's info, whose avatar ReportFragment$3 blurs into
 * chatroomAvaterBg. Tapping a reason makes it the only selected item and enables submit; submit
 * builds the JSON payload, sends it to the service for the type, and closes the activity after a
 * success.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;
import app.callback.ResultCallback;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import rx.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends BaseFragment {

    @BindView(R.id.chatroom_avater_bg)
    BlueImageView chatroomAvaterBg;
    @BindView(R.id.topbar)
    DefaultChatRoomTopbar topbar;
    @BindView(R.id.report_sehuang)
    TextView reportSehuang;
    @BindView(R.id.report_saorao)
    TextView reportSaorao;
    @BindView(R.id.report_buliangxinxi)
    TextView reportBuliangxinxi;
    @BindView(R.id.report_guanggao)
    TextView reportGuanggao;
    @BindView(R.id.btn_report)
    Button btnReport;


    /**
     * sendReport acts only on these two type values.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_ROOM = 2;

    public static final String KEY_TYPE = "type";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_ROOM_ID = "roomid";

    /**
     * Holds the reason item tapped last, or null until one is tapped; sendReport does nothing
     * while it is null.
     */
    private View selectedView;
    private int type; // 1:举报用户，2：举报房间
    private long userId;
    private long roomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, and an id that was never put reads as 0, which is Bundle's
        // default for getLong.
        type = getArguments().getInt(KEY_TYPE);
        userId = getArguments().getLong(KEY_USER_ID);
        roomId = getArguments().getLong(KEY_ROOM_ID);
        // A room report needs both ids, for example roomid 123 with userid 456. A user report
        // needs only userid, and its roomid stays 0 in the JSON.
        if (type == TYPE_ROOM) {
            Preconditions.checkArgument(roomId != 0 && userId != 0);
        } else {
            Preconditions.checkArgument(userId != 0);
        }
    }

    @Override
    protected boolean shouldUseTranslucentStatus() {
        // API level 19 is where FLAG_TRANSLUCENT_STATUS became available.
        return Build.VERSION.SDK_INT >= 19;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, view);
        return view;
    }



    @Override
    protected void initViews() {
        if (shouldUseTranslucentStatus()) {
            getActivity().getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // With the status bar translucent, the layout starts under it, so the topbar's top
            // margin is set to the bar's height to keep the topbar visible.
            RelativeLayout.LayoutParams topbarLayoutParams = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
            topbarLayoutParams.topMargin = ViewUtils.getStatusBarHeight(getContext());
        }
        topbar.setCenterText("请选择举报类型");
        topbar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back in the topbar finishes the whole host activity.
                    getActivity().finish();
                }
            });

        fetchReportedUser();
    }

    private void fetchReportedUser() {
        // When not logged in, no user info is fetched and the background stays as laid out.
        if (!isLoggedIn() || userId == 0) {
            return;
        }
        CoreManager.get(UserRepository.class).fetchUserInfo(userId, false, false, new ResultCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                loadAvatar(userInfo);
            }

            // A failure is ignored, so the background simply gets no avatar.
            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    private void loadAvatar(UserInfo userInfo) {
        ImageLoader.getInstance().loadImage(userInfo.getFitAvater(7), new ReportFragment$3(this));
    }

    @Override
    protected boolean isInRoom() {
        return false;
    }

    @OnClick({R.id.report_sehuang, R.id.report_saorao, R.id.report_buliangxinxi, R.id.report_guanggao, R.id.btn_report})
    public void onClick(View v) {
        // The four reason ids only change the selection; only btn_report sends a report.
        switch (v.getId()) {
            case R.id.report_sehuang:
                selectReason(v);
                break;
            case R.id.report_saorao:
                selectReason(v);
                break;
            case R.id.report_buliangxinxi:
                selectReason(v);
                break;
            case R.id.report_guanggao:
                selectReason(v);
                break;
            case R.id.btn_report:
                sendReport();
                break;
        }
    }

    private void sendReport() {
        // Guards against a submit before any reason is picked; selectReason is the only code here
        // that enables btnReport.
        if (selectedView == null) {
            return;
        }
        final String reason = getSelectedReason();
        // The same payload is used for both types: the room (0 in a user report), the reported
        // user and the reason, for example {"barid":123,"userid":456,"reason":"广告"}.
        final String json = buildReportJson(roomId, userId, reason);
        // Room reports go to ChatroomService.sendInfoReport. User reports pass the same JSON to
        // UserRepository.checkNickName.
        if (type == TYPE_ROOM) {
            subscriptions.add(CoreManager.get(ChatroomService.class).sendInfoReport(json).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A response that arrives after the activity has died is dropped, so no toast
                    // is shown on a dead screen.
                    if (!isActivityAlive()) {
                        return;
                    }
                    showToast("举报失败");
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    // onReportSuccess ignores the value, so any emitted Boolean, true or false,
                    // shows the success toast and finishes the activity.
                    onReportSuccess(aBoolean);
                }

                public void onReportSuccess(Boolean aBoolean) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    showToast("举报成功");
                    getActivity().finish();
                }
            }));
        } else if (type == TYPE_USER) {
            subscriptions.add(CoreManager.get(UserRepository.class).checkNickName(json).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // As in the room branch, an error after the activity has died shows no toast.
                    if (!isActivityAlive()) {
                        return;
                    }
                    showToast("举报失败");
                }

                @Override
                public void onNext(Boolean o) {
                    onReportSuccess(o);
                }

                public void onReportSuccess(Boolean aBoolean) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    showToast("举报成功");
                    getActivity().finish();
                }
            }));
        }


    }

    private String getSelectedReason() {
        if (selectedView == null) {
            return null;
        }
        // The reason starts empty, so an unmatched view id yields an empty string rather than
        // null; null is returned only when nothing is selected.
        String reason = "";
        switch (selectedView.getId()) {
            case R.id.report_sehuang:
                reason = "涉黄";
                break;
            case R.id.report_saorao:
                reason = "骚扰";
                break;
            case R.id.report_buliangxinxi:
                reason = "不良信息";
                break;
            case R.id.report_guanggao:
                reason = "广告";
                break;
        }
        return reason;
    }

    /**
     * A null reason would drop the reason key, since JSONObject.put removes a key given null.
     * sendReport calls this only after selectedView is set, when getSelectedReason returns a
     * non-null string.
     */
    private String buildReportJson(long roomId, long userId, String reason) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("barid", roomId);
            jsonObject.put("userid", userId);
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void selectReason(View v) {
        // All four reason items are cleared before the tapped one is marked, so exactly one is
        // selected at a time, and tapping the same item again keeps it selected.
        reportSehuang.setSelected(false);
        reportSaorao.setSelected(false);
        reportBuliangxinxi.setSelected(false);
        reportGuanggao.setSelected(false);
        v.setSelected(true);
        selectedView = v;
        // Once a reason is chosen, submit stays enabled, because no code here clears the
        // selection.
        btnReport.setEnabled(true);
    }
}
