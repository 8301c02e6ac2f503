/*
 * Edits one chat room attribute, either the room name or a numeric room password, chosen by an
 * enum ordinal passed in the arguments. onCreate reads the owner id and the ordinal; initViews
 * sets up the screen, records the current name from the chat room snapshot, and starts loading the
 * owner's avatar as a blurred background. Text watchers enable the OK button only for acceptable
 * input. A click on OK goes through onConfirm to modifyChatroomName or lockRoom, whose result is
 * observed on the main thread and either sets RESULT_OK and finishes the activity or shows a
 * failure toast.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.ResultCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;
import com.ixsaza.candy.ui.common.widget.PMInputView;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.StringUtils;
import com.ixsaza.framework.utils.ViewUtils;
import app.di.CoreManager;
import log.Logger;
import rx.Observer;
import scheduler.MainThreadScheduler;
import app.chatroom.ChatroomService;
import tuple.Tuples.Pair;

public class CRModifyAttrsFragment extends BaseFragment {
    private static final String TAG = CRModifyAttrsFragment.class.getSimpleName();

    /**
     * Argument key for the room owner's user id, read as a long; when it is 0, no background is
     * loaded.
     */
    public static final String EXTRA_OWNER = "extra_owner";
    /**
     * Argument key for the ordinal of the ModifyAttrs value to edit.
     */
    public static final String EXTRA_ATTRS = "extra_attrs";
    public static final int REQUEST_CODE   = 0x2001;

    /**
     * Selects both the input setup and the submit call: ROOM_NAME leads to modifyChatroomName, and
     * ROOM_PASSWORD leads to lockRoom.
     */
    public enum ModifyAttrs {
        ROOM_NAME,
        ROOM_PASSWORD
    }

    /**
     * Extra key in the result intent that carries the success message after a name change.
     */
    public static final String RESULT_MESSAGE = "result_message";

    @BindView(R.id.avater_bg)
    ImageView mChatroomBg;

    @BindView(R.id.topbar)
    DefaultChatRoomTopbar mTopbar;

    @BindView(R.id.input_content)
    PMInputView mInputContent;

    @BindView(R.id.btn_ok)
    Button mBtnOk;

    /**
     * Null when the ordinal could not be resolved; initViews then finishes the activity before
     * touching any view.
     */
    private ModifyAttrs attrs;
    private long ownerId;

    // 原始的名字
    private String originalName;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Nothing is read unless CollectionUtils.isEmpty reports the arguments as non-empty;
        // otherwise ownerId stays 0 and attrs stays null.
        if (!CollectionUtils.isEmpty(bundle)) {
            ownerId = bundle.getLong(EXTRA_OWNER);
            // A missing ordinal reads as 0, which is ROOM_NAME; an out-of-range value such as 5
            // throws ArrayIndexOutOfBoundsException, which is swallowed, leaving attrs null.
            int ordinal = bundle.getInt(EXTRA_ATTRS);
            try {
                attrs = CRModifyAttrsFragment.ModifyAttrs.values()[ordinal];
            } catch (Exception ex) {/* ignored */}
        }
    }

    @Override
    protected boolean shouldUseTranslucentStatus() {
        // A translucent status bar is used from API 19 (KITKAT) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatroom_modify_room_name, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected boolean isInRoom() {
        return false;
    }

    @Override
    protected void initViews() {
        // Without a valid attribute there is nothing to edit, so the host activity is closed.
        if (attrs == null) {
            getActivity().finish();
            return;
        }
        if (shouldUseTranslucentStatus()) {
            // Inside this block the local named attrs holds the window's layout parameters and
            // shadows the enum field.
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopbar.getLayoutParams();
            // Pushes the top bar down by the status bar height so it is not drawn under the
            // translucent status bar.
            params.topMargin = ViewUtils.getStatusBarHeight(getContext());
        }
        mBtnOk.setOnClickListener(this::onSubmitClick);
        // OK starts disabled; only the text watchers enable it.
        mBtnOk.setEnabled(false);
        mTopbar.setCenterText(getInputHint());
        mTopbar.setLeftClickListener(this::onCancelClick);
        // 保存原始名字
        CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
        if (snapshot != null) {
            // originalName stays null when there is no snapshot, and then no typed text counts as
            // unchanged in the watchers.
            originalName = snapshot.getName();
        }
        // 监听文字变化
        mInputContent.getInputEdittext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disables OK while the text equals the original name. The watcher added in
                // setupInputContent is registered later and runs after this one on every change,
                // so its decision is the one that stays.
                if (TextUtils.equals(s, originalName)) {
                    mBtnOk.setEnabled(false);
                } else {
                    mBtnOk.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setupInputContent();

        loadOwnerBackground();
    }

    private void onSubmitClick(View view) {
        onConfirm();
    }

    private void onCancelClick(View view) {
        getActivity().finish();
    }


    private void loadOwnerBackground() {
        // Loads only for a logged-in user with a known owner; a failed fetch or a null user info
        // leaves the background as laid out.
        if (isLoggedIn()) {
            if (ownerId != 0) {
                CoreManager.get(UserRepository.class).fetchUserInfo(ownerId, false, false, new ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        if (data != null) {
                            loadBackground(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {

                    }
                });
            }
        }
    }

    private void loadBackground(UserInfo data) {
        // Requests the avatar URL from getFitAvater(7); BackgroundLoadListener blurs the loaded
        // bitmap and puts it into mChatroomBg.
        ImageLoader.getInstance().loadImage(data.getFitAvater(7), new BackgroundLoadListener(this));
    }

    private void setupInputContent() {
        // Both modes cap the input through setLimit(10).
        mInputContent.setLimit(10);
        if (attrs == ModifyAttrs.ROOM_PASSWORD) {
            // The numeric input type restricts the password to digits.
            mInputContent.getInputEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
            mInputContent.getInputEdittext().setHint("密码最多为10位数字");
        } else if (attrs == ModifyAttrs.ROOM_NAME) {
            mInputContent.getInputEdittext().setInputType(InputType.TYPE_CLASS_TEXT);
            CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
            if (snapshot != null) {
                String name = snapshot.getName();
                if (StringUtils.isNotEmpty(name)) {
                    // Only name mode is pre-filled, and only when the current name is non-empty.
                    mInputContent.setText(name);
                }
            }
        }
        mInputContent.getInputEdittext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only for non-empty text that, in name mode, also differs from the
                // original name. Example: with original "Lobby", both "" and "Lobby" disable it
                // and "Lobby2" enables it; in password mode any non-empty digits enable it.
                if (s.length() <= 0 || (attrs == ModifyAttrs.ROOM_NAME && TextUtils.equals(s, originalName))) {
                    mBtnOk.setEnabled(false);
                } else {
                    mBtnOk.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard is shown 300 ms later through the fragment's handler rather than
        // immediately.
        getHandler().postDelayed(this::showKeyboard, 300L);
    }

    final void showKeyboard() {
        // Focus is requested first so the soft keyboard attaches to the input field.
        mInputContent.getInputEdittext().requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), mInputContent.getInputEdittext());
    }

    /**
     * Returns the top bar title for the current mode; it is reached only after initViews has
     * checked attrs, because a switch on a null enum throws.
     */
    private String getInputHint() {
        String msg = null;
        switch (attrs) {
            case ROOM_NAME:
                msg = "请输入房间名";
                break;
            case ROOM_PASSWORD:
                msg = "请输入房间密码";
                break;
        }
        return msg;
    }


    private void onConfirm() {
        // Dispatches the submit by mode; attrs is non-null here because the button is wired only
        // after the null check in initViews.
        switch (attrs) {
            case ROOM_NAME:
                modifyRoomName();
                break;
            case ROOM_PASSWORD:
                lockRoom();
                break;
        }
    }

    private void modifyRoomName() {
        // The name is trimmed before it is sent, so "  Lobby " is submitted as "Lobby"; lockRoom
        // sends the password as typed.
        String text = mInputContent.getInputEdittext().getText().toString().trim();
        // The request is queued on the fragment's handler with no delay instead of being sent
        // inside the click callback.
        getHandler().postDelayed(() -> modifyChatroomName(text), 0L);

    }

    private void modifyChatroomName(final String name) {
        // Results are observed on the main thread because the callbacks finish the activity and
        // show toasts.
        CoreManager.get(ChatroomService.class).modifyChatroomName(name)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {
                        Logger.error(TAG, "modifyChatroomName#onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "modifyChatroomName#onError# error:" + e.getMessage());
                        // The failure toast is skipped once the activity is no longer alive.
                        if (isActivityAlive()) {
                            showToast("修改房间名失败");
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, String> booleanStringPair) {
                        if (isActivityAlive()) {
                            // first reports success. second is an optional message that gives way
                            // to the default success text when empty, and it is returned to the
                            // caller under RESULT_MESSAGE before the activity finishes.
                            if (booleanStringPair.first) {
                                String result = !CollectionUtils.isEmpty(booleanStringPair.second) ? booleanStringPair.second : "房间名修改成功";
                                Intent data = new Intent();
                                data.putExtra(RESULT_MESSAGE, result);
                                getActivity().setResult(Activity.RESULT_OK, data);
                                getActivity().finish();
                            } else {
                                showToast("修改房间名失败");
                            }
                        }
                    }
                });
    }

    private void lockRoom() {
        String password = mInputContent.getInputEdittext().getText().toString();
        CoreManager.get(ChatroomService.class).lockRoom(password).observeOn(MainThreadScheduler.get())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.error(TAG, "lockChatroom#onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "lockChatroom#onError#error:" + e.getMessage());
                        showToast("房间加锁失败");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.error(TAG, "lockChatroom#onNext#aBoolean:" + aBoolean);
                        if (isActivityAlive()) {
                            // On success RESULT_OK is returned without a data intent; false shows
                            // the lock failure toast and keeps the screen open.
                            if (aBoolean) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                showToast("房间加锁失败");
                            }
                        }
                    }
                });
    }

}
