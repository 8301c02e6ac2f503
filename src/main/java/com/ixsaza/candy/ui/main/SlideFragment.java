package com.ixsaza.candy.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseUserableFragment;
import com.ixsaza.candy.ui.common.CandySlideView;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.di.CoreManager;
import app.navigation.Navigator;

/**
 * The side menu of MainActivity: the user's avatar, nickname and id, and the rows for moods,
 * gifts, recharge and settings.
 */
public class SlideFragment extends BaseUserableFragment {

    private CandySlideView slideView;

    public static SlideFragment newInstance() {
        return new SlideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        slideView = (CandySlideView) view.findViewById(R.id.slide_view);
        return view;
    }

    @Override
    protected void initViews() {
        initEvents();
        loadUserInfo(true, false);
    }

    private void initEvents() {
        slideView.setOnItemClickListener(SlideItemCallback.create(this));
        slideView.getAvater().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                Navigator.openUserInfo(getContext(), getUserId());
            }
        });
    }

    /**
     * Opens the screen of the tapped row and closes the menu.
     */
    void lambda$initEvents$13(View view, CandySlideView.SlidItem item) {
        if (!isActivityAlive()) {
            return;
        }
        closeMenu();
        switch (item) {
            case MOOD:
                Navigator.openPublishedXQ(getContext(), getUserId());
                break;
            case GIFT:
                Navigator.openGiftHistory(getActivity());
                break;
            case CHARGE:
                Navigator.openRecharge(getActivity(), false);
                break;
            case SETTING:
                Navigator.openSettings(getActivity());
                break;
            default:
                break;
        }
    }

    private void closeMenu() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).closeMenu();
        }
    }

    @Override
    protected long getUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        if (userInfo == null || slideView == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(userInfo.getFitAvater(6), slideView.getAvater());
        slideView.getNickname().setText(userInfo.getNickName());
        slideView.getIdView().setText(userInfo.getTTId() > 0 ? "ID：" + userInfo.getTTId() : getString(R.string.id_anonymous));
    }
}
