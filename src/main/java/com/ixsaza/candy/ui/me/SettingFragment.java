/*
 * Runs the settings screen: three notification switches stored in ConfigPrefs, a version row, and
 * a button that either binds QQ and switches account or logs out. onCreateView inflates the layout
 * and binds the fields. initViews then fills them from ConfigPrefs, AccountService and
 * UpdateService before attaching the switch listeners. The asynchronous work of binding QQ,
 * leaving the chat room, logging out and checking for updates is observed through rx Observers,
 * and each callback that touches the UI first checks isActivityAlive. ShareSDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.ixsaza.candy.ui.me;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import app.chatroom.ChatroomService;
import app.di.CoreManager;
import app.navigation.Navigator;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.update.UpdateInfo;
import com.ixsaza.candy.model.update.UpdateService;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.NormalSettingItem;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ProcessUtils;
import com.ixsaza.framework.utils.ViewUtils;
import log.Logger;
import rx.Observer;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

/**
 * 设置主界面
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Filled by ButterKnife in onCreateView; package-private so the binder can assign and clear
     * them, and null before binding runs.
     */
    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.notify)
    NormalSettingItem notify;
    @BindView(R.id.sound)
    NormalSettingItem sound;
    @BindView(R.id.shake)
    NormalSettingItem shake;
    @BindView(R.id.version)
    NormalSettingItem version;
    @BindView(R.id.divider_sound)
    View dividerSound;
    @BindView(R.id.divider_shake)
    View dividerShake;
    @BindView(R.id.logout)
    Button logout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started with the host activity here and paired with stopSDK in onDestroy.
        ShareSDK.initSDK(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_main, container, false);
        // Every bound field is null until this runs, so initViews and the click handlers depend on
        // it having happened.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void initViews() {
        topbar.initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        topbar.setCenterText("设置");
        // The switches are set from stored prefs before their listeners are attached below, so
        // this initial setChecked does not call onCheckedChanged and write the values back.
        boolean enableNotify = ConfigPrefs.getInstance(getContext()).isEnableNotify();
        notify.getSwitchBtn().setChecked(enableNotify);
        sound.getSwitchBtn().setChecked(ConfigPrefs.getInstance(getContext()).isEnableNotifySound());
        shake.getSwitchBtn().setChecked(ConfigPrefs.getInstance(getContext()).isEnableNotifyShake());
        // With notifications off, the sound and shake rows start hidden and disabled.
        updateSwitchDependents(enableNotify);

        notify.getSwitchBtn().setOnCheckedChangeListener(this);
        sound.getSwitchBtn().setOnCheckedChangeListener(this);
        shake.getSwitchBtn().setOnCheckedChangeListener(this);

        updateLogoutText();
        updateVersionInfo();
    }

    @Override
    public void onDestroy() {
        ShareSDK.stopSDK();
        super.onDestroy();
    }

    private void updateLogoutText() {
        // The label follows the same hasToken test that onLogoutClick branches on, so the text
        // names the action a tap takes while the token state is unchanged.
        if (CoreManager.get(AccountService.class).hasToken()) {
            logout.setText("绑定QQ/切换账号");
        } else {
            logout.setText("退出登录");
        }
    }

    private void updateVersionInfo() {
        UpdateInfo updateInfo = CoreManager.get(UpdateService.class).getUpdateInfo();
        // With no update info yet, the right text keeps whatever the layout gave it.
        if (updateInfo != null) {
            PackageInfo pi = ProcessUtils.getPackageInfo(CoreManager.getContext());
            // For example, installed versionCode 12 and update code 15 give the red new-version
            // badge; an update code of 12 or lower shows the installed versionName on gray.
            if (pi.versionCode < updateInfo.getCode()) {
                version.getRightText().setText("新版本");
                version.getRightText().setBackgroundResource(R.drawable.btn_bg_red);
            } else {
                version.getRightText().setText(pi.versionName);
                version.getRightText().setBackgroundResource(R.drawable.btn_bg_gray);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Compared by identity with each row's switch, since all three share this listener.
        if (buttonView == notify.getSwitchBtn()) {
            if (isChecked) {
                updateSwitchDependents(true);
            } else {
                updateSwitchDependents(false);
            }
            // Stored after the dependent rows are updated; the sound and shake branches below only
            // store their own flag.
            ConfigPrefs.getInstance(getContext()).setEnableNotify(isChecked);
        } else if (buttonView == sound.getSwitchBtn()) {
            ConfigPrefs.getInstance(getContext()).setEnableNotifySound(isChecked);
        } else if (buttonView == shake.getSwitchBtn()) {
            ConfigPrefs.getInstance(getContext()).setEnableNotifyShake(isChecked);
        }
    }

    private void updateSwitchDependents(boolean visibleAndEnable) {
        // GONE, not INVISIBLE, so hidden rows and their dividers take no space; the switches are
        // also disabled so they cannot be toggled while hidden.
        int vi = visibleAndEnable ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(sound, vi);
        ViewUtils.setVisibility(shake, vi);
        ViewUtils.setVisibility(dividerSound, vi);
        ViewUtils.setVisibility(dividerShake, vi);

        sound.getSwitchBtn().setEnabled(visibleAndEnable);
        shake.getSwitchBtn().setEnabled(visibleAndEnable);
    }

    @OnClick({R.id.logout, R.id.shake, R.id.version})
    public void onClick(View v) {
        // Reached through the binder's debounced listeners. A tap on the shake row clears the
        // account service's anonymous config, while its switch is handled separately by
        // onCheckedChanged.
        switch (v.getId()) {
            case R.id.version:
                checkUpdate();
                break;
            case R.id.shake:
                CoreManager.get(AccountService.class).clearAnonymousConfig();
                break;
            case R.id.logout:
                onLogoutClick();
                break;
            default:
                break;
        }
    }

    private void onLogoutClick() {
        // With a token the button binds QQ or switches account; without one it logs out, leaving
        // any current chat room first.
        if (CoreManager.get(AccountService.class).hasToken()) {
            // 绑定QQ/切换账号
            subscriptions.add(CoreManager.get(AccountService.class).bindQQ()
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Observer<Tuples.Pair<Integer, Boolean>>() {
                        @Override
                        public void onCompleted() {
                            Logger.error(TAG, "handleLogoutClick#bindQQ#onCompleted()");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Skipped once the activity is gone, so no dialog or toast is touched
                            // after the host is finished.
                            if (isActivityAlive()) {
                                getProgressDialog().dismiss();
                                if (e instanceof PMError) {
                                    PMError error = (PMError) e;
                                    // A PMError with a non-empty message shows that message;
                                    // anything else falls through to the generic failure toast.
                                    if (!CollectionUtils.isEmpty(error.getMessage())) {
                                        showToast(error.getMessage());
                                        return;
                                    }
                                }
                                showToast("绑定/切换QQ失败");
                            }
                        }

                        @Override
                        public void onNext(Tuples.Pair<Integer, Boolean> result) {
                            if (isActivityAlive()) {
                                if (result == null) {
                                    showToast("绑定/切换QQ失败");
                                } else {
                                    // result.first selects the case and result.second its outcome.
                                    // 1 with false means the account is already bound. 2 with true
                                    // shows the progress dialog, and 2 with false shows the
                                    // failure toast. 3 dismisses the dialog and reports success,
                                    // refreshing the label, or failure. Combinations not listed,
                                    // such as 1 with true, do nothing.
                                    if (result.first == 1 && !result.second) {
                                        showToast("登录账号已绑定QQ");
                                    } else if (result.first == 2) {
                                        if (result.second) {
                                            getProgressDialog().showProgress(getContext(), "请稍后...");
                                        } else {
                                            showToast("绑定/切换QQ失败");
                                        }
                                    } else if (result.first == 3) {
                                        getProgressDialog().dismiss();
                                        if (result.second) {
                                            showToast("绑定/切换QQ成功");
                                            updateLogoutText();
                                        } else {
                                            showToast("绑定/切换QQ失败");
                                        }
                                    }
                                }
                            }
                        }
                    }));
        } else {
            // 退出登录
            CRRoom room = CoreManager.get(ChatroomService.class).getCurrentRoom();
            // Logout runs after leaving the room whether the leave emits a value or fails, so a
            // failed leave never blocks logging out.
            if (room != null) {
                CoreManager.get(ChatroomService.class).leaveRoom(room.getRoomId()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logout();
                    }

                    @Override
                    public void onNext(Boolean b) {
                        // The leave result b is not inspected.
                        logout();
                    }
                });
            } else {
                logout();
            }
        }
    }

    private void logout() {
        // Observed on the main thread because the result navigates and finishes the activity.
        CoreManager.get(AccountService.class).observeLogout()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            showToast("退出失败");
                        }
                    }

                    @Override
                    public void onNext(Boolean b) {
                        onLogoutResult(b);
                    }

                    // Any emitted value, true or false, opens the login screen and finishes this
                    // activity.
                    public void onLogoutResult(Boolean b) {
                        if (isActivityAlive()) {
                            Navigator.openLogin(getActivity());
                            getActivity().finish();
                        }
                    }
                });
    }

    private void checkUpdate() {
        // The progress dialog shown here is dismissed on both the error path and in
        // onUpdateResult.
        getProgressDialog().showProgress(getContext(), "检查中...");
        subscriptions.add(CoreManager.get(UpdateService.class).forceCheckUpdate()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<UpdateInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            getProgressDialog().dismiss();
                            showToast("升级检查失败，请稍后再试!");
                        }
                    }

                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        onUpdateResult(updateInfo);
                    }

                    public void onUpdateResult(UpdateInfo updateInfo) {
                        if (isActivityAlive()) {
                            getProgressDialog().dismiss();
                            // Re-reads the service's update info so the version row reflects the
                            // fresh check.
                            updateVersionInfo();
                            PackageInfo pi = ProcessUtils.getPackageInfo(getContext());
                            int code = pi.versionCode;
                            String version = pi.versionName;
                            // For example, installed code 20 against update code 20 shows the
                            // already-latest toast; against 21 the base activity's update dialog
                            // is shown.
                            if (code >= updateInfo.getCode()) {
                                showToast("已是最新版本!");
                            } else {
                                getBaseActivity().showUpdateDialog();
                            }
                        }
                    }
                }));
    }
}
