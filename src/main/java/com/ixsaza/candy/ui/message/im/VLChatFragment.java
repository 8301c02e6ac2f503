/*
 * A chat fragment for the virtual-lover conversation, built on BaseChatFragment with its own top
 * bar. The right top-bar icon opens an action sheet. Its first button, after a confirmation
 * dialog, asks VLoveApi to end the current relationship, and on success opens the main tab and
 * finishes the activity. The fragment also listens on the EventBus main thread for VLEvent
 * changes. When the relationship is ended, or is updated into an over state, it shows a notice,
 * and dismissing that notice leaves the chat the same way.
 */
package com.ixsaza.candy.ui.message.im;

import android.os.Bundle;
import android.view.View;

import app.callback.ResultCallback;
import app.di.CoreManager;
import app.navigation.Navigator;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.vl.VLEvent;
import com.ixsaza.candy.model.vl.VLoveApi;
import com.ixsaza.candy.model.vl.VLovePeer;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 虚拟恋人聊天
 */
public class VLChatFragment extends BaseChatFragment {

    /**
     * The peer id is stored in the fragment arguments under the key "peerid", so it survives when
     * the fragment is recreated; any code that reads it must use that same key.
     */
    public static VLChatFragment newInstance(long peerId) {
        VLChatFragment fragment = new VLChatFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("peerid", peerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The base views are set up first; the title and the right icon are then replaced here.
        super.initViews();
        mTopbar.setCenterText("虚拟恋人");
        mTopbar.initRightImage();
        View.OnClickListener  onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog();
            }
        };
        mTopbar.setRightIconWithListener(R.drawable.icon_im_more_selector , onClickListener);
    }

    private void showMoreDialog() {
        // The ending option asks for confirmation first. The love id is read from VLoveApi's
        // current peer when the user confirms, not when the sheet is built.
        DialogButton dangerBtn = new DialogButton("结束本段恋情" , new DialogButton.ButtonClickListener() {
            @Override
            public void onButtonClick(final int position, final Object extra) {
                ((BaseActivity) getActivity()).getDialog().showConfirm("确定结束?", true, "将删除与对方的一切记录,删除之后不可恢复。", false, "结束本段恋情", "取消", true, true, new CommonDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Each async step checks isActivityAlive again, because the dialog
                        // callback and the network result can arrive after the activity is gone,
                        // and getActivity would then no longer be usable.
                        if (isActivityAlive()) {
                            CoreManager.get(VLoveApi.class).requestLoveBye(CoreManager.get(VLoveApi.class).getCurrentPeer().getLoveid(), new ResultCallback<Void>() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    if (isActivityAlive()) {
                                        showToast("结束恋情失败");
                                    }
                                }

                                @Override
                                public void onSuccess(Void t) {
                                    if (isActivityAlive()) {
                                        Navigator.openMainTab(getActivity(), "tag_hot");
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        DialogButton normalBtn= new DialogButton("举报对方" , new DialogButton.ButtonClickListener() {
            @Override
            public void onButtonClick(int position, Object extra) {
                showToast("举报对方");
            }
        });

        List<DialogButton> dialogButtonList = new ArrayList<>();
        dialogButtonList.add(dangerBtn);
        dialogButtonList.add(normalBtn);
        ((BaseActivity) getActivity()).getDialog().showActionSheet(dialogButtonList , "取消");

    }

    /**
     * Runs on the main thread because handling the event may show a dialog and start navigation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVLoveEvent(VLEvent event) {
        // LOVE_BYE always leaves the chat. LOVE_UPDATE leaves it only if CollectionUtils reports
        // the current peer as empty or its over flag is set, so other updates keep the chat open.
        if (event == VLEvent.LOVE_BYE) {
            loadPeerInfo();
        } else if (event == VLEvent.LOVE_UPDATE) {
            VLovePeer loveInfo = CoreManager.get(VLoveApi.class).getCurrentPeer();
            if (CollectionUtils.isEmpty(loveInfo) || loveInfo.getOver()) {
                loadPeerInfo();
            }
        }
    }

    /**
     * Shows a notice that the other side ended the relationship. Once it is dismissed, it opens
     * the main tab and finishes the activity, the same exit as ending the relationship locally.
     */
    private void loadPeerInfo() {
        ((BaseActivity) getActivity()).getDialog().showMessage("对方已结束恋情,即将推出聊天", new CommonDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                Navigator.openMainTab(getActivity(), "tag_hot");
                getActivity().finish();
            }
        });
    }
}
