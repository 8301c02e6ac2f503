/*
 * Discover tab: shows a top bar and four items that each open another screen. The top bar's left
 * circle image shows the signed-in user's avatar and opens the main menu when tapped. onCreateView
 * inflates the layout and binds the fields. initViews sets up the top bar and calls loadUserInfo.
 * getUserId supplies the account id to the inherited user-info logic, and onUserInfoLoaded puts
 * the avatar into the top bar. Taps on the four items go through onClick, which chooses a
 * destination from the view id.
 */
package com.ixsaza.candy.ui.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.alertmonitor.AlertEvent;
import com.ixsaza.candy.model.alertmonitor.AlertManager;
import com.ixsaza.candy.model.alertmonitor.ProtocolAlertEvent;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.vl.VLoveApi;
import com.ixsaza.candy.ui.BaseUserableFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.NormalSettingItem;
import com.ixsaza.candy.ui.main.MainActivity;
import com.ixsaza.framework.utils.AppUtils;

import app.di.CoreManager;
import app.navigation.Navigator;

public class DiscoverFragment extends BaseUserableFragment {

    @BindView(R.id.topbar)
    DefaultTopbar topbar;

    @BindView(R.id.item_vlove)
    NormalSettingItem itemVlove;

    @BindView(R.id.item_rank)
    NormalSettingItem itemRank;

    @BindView(R.id.item_add_friend)
    NormalSettingItem itemAddFriend;

    @BindView(R.id.item_xq)
    NormalSettingItem itemXq;

    /**
     * Takes no arguments and sets no argument Bundle; the screen needs no input.
     */
    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Nullable@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discovery, container, false);
        // Fills the @BindView fields from root; topbar and the items stay null until this runs.
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    protected void initViews() {
        // TopBar 设置
        topbar.setCenterText("发现");
        topbar.initLeftCircleImage();
        // The method reference keeps the handler private while still serving as the top bar's
        // listener.
        topbar.setLeftClickListener(this::onTopbarLeftClick);

        loadUserInfo(true, false);
    }


    private void onTopbarLeftClick(View v) {
        // The menu opens only when the host resolves to a MainActivity; a null result leaves the
        // tap with no effect.
        MainActivity main = AppUtils.castIfInstance(MainActivity.class, getActivity());
        if (main != null) {
            main.openMenu();
        }
    }

    @Override
    protected long getUserId() {
        // The id is read from the account service on every call rather than cached in the
        // fragment.
        return CoreManager.get(AccountService.class).getUserId();
    }

    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        // 加载完用户信息后，设置头像
        if (userInfo != null) {
            // A null userInfo skips this step and leaves the circle image as initLeftCircleImage
            // set it up.
            ImageLoader.getInstance().displayImage(userInfo.getFitAvater(6), topbar.getLeftImage());
        }
    }



    /**
     * This one handler serves all four items, and the generated binder attaches it to each of
     * them.
     */
    @OnClick({R.id.item_vlove, R.id.item_add_friend, R.id.item_rank, R.id.item_xq})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.item_vlove:
                openVlove();
                break;
            case R.id.item_rank:
                // The rank and search screens are opened with the activity, while the love and
                // square screens are opened with the context.
                Navigator.openGiftRank(getActivity());
                break;
            case R.id.item_xq:
                Navigator.openXQSquare(getContext());
                break;
            case R.id.item_add_friend:
                Navigator.openSearchUser(getActivity());
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }

    private void submitTestAlert() {
        // 实例化一个协议未回事件
        ProtocolAlertEvent event = new ProtocolAlertEvent((int) (Math.random() * 1000),
                AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
        // 附加一些描述
        event.setDesc("kkfdkfdk");
        // 附加一些参数
        event.addParam("infl", "kdfkdkfd");
        // 立刻提交
        event.setImmediate(true);
        // 提交
        AlertManager.getInstance().submitEvent(event);
    }

    /**
     * Picks the destination from VLoveApi: if hasLove() is true the chat opens, otherwise the
     * heart screen opens.
     */
    private void openVlove() {
        if (CoreManager.get(VLoveApi.class).hasLove()) {
            Navigator.openVLChat(getContext());
        } else {
            Navigator.openHeart(getContext());
        }

    }

}
