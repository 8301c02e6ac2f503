/*
 * Screen for looking up a user by numeric ID. The search button is enabled only while the input
 * field holds text. Tapping it parses the text as a long and passes it to
 * UserRepository.getFollowerCount. The emitted Long is treated as the found user's id: a positive
 * value opens that user's profile, and anything else shows a not-found toast. The keyboard is
 * shown when the views are set up and hidden on stop or before navigating. The request's
 * subscription is stored in the subscriptions collection inherited from BaseFragment.
 */
package com.ixsaza.candy.ui.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.EasyClearEditText;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.StringUtils;

import app.di.CoreManager;
import app.navigation.Navigator;
import app.theme.ThemeManager;
import log.Logger;
import scheduler.MainThreadScheduler;

/**
 * 查找用户界面
 */
public class SearchUserFragment extends BaseFragment {

    @BindView(R.id.topbar)
    DefaultTopbar topbar;

    @BindView(R.id.input_content)
    EasyClearEditText inputContent;

    @BindView(R.id.search)
    Button search;

    @Nullable@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_user, container, false);
        // Fills topbar, inputContent and search, which initViews depends on.
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    protected void initViews() {
        // TopBar 设置
        topbar.setActivityBackButton(getActivity());
        topbar.setCenterText("查找用户");

        // Sets the soft input mode on the host activity's window, so it applies to the whole
        // activity and not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The field takes focus before the keyboard is requested, so typing goes straight into it.
        inputContent.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), inputContent);

        inputContent.setHint("请输入用户ID");
        inputContent.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the field's contents: deleting the last character disables
                // it, and typing one enables it again.
                if (StringUtils.isNotEmpty(s)) {
                    search.setEnabled(true);
                } else {
                    search.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts disabled because onTextChanged fires only on edits, and the field begins empty.
        search.setEnabled(false);
        // The button background follows the current theme, with a separate drawable for the girl
        // theme.
        if (ThemeManager.getInstance().isGirlTheme()) {
            search.setBackgroundResource(R.drawable.btn_bg_g_blue);
        } else {
            search.setBackgroundResource(R.drawable.btn_bg_b_blue);
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard before the parent class stops, while inputContent is still attached.
        KeyboardUtils.hideSoftInput(getContext(), inputContent);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.search)
    public void onClick() {
        String inputTxt = inputContent.getText().toString();
        // Zero stands for "no valid id". For example, "abc" parses to 0, shows the invalid-ID
        // toast and sends no request; "0" behaves the same way.
        long id = 0;
        // Empty text skips both parsing and the toast, and no request is made.
        if (!CollectionUtils.isEmpty(inputTxt)) {
            id = AppUtils.parseLongOrDefault(inputTxt, 0L);
            if (id == 0) {
                showToast("请输入有效的ID");
            }
        }

        if (id != 0) {
            // The id is passed to getFollowerCount, and the subscription is added to the inherited
            // subscriptions collection.
            subscriptions.add(CoreManager.get(UserRepository.class).getFollowerCount(id)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new rx.Observer() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Toasts appear only while the activity is alive, so a late failure
                            // after leaving the screen stays silent.
                            if(isActivityAlive()){
                                showToast("没有找到符合的用户");
                            }
                        }

                        // Not part of the Observer interface; onNext calls it after casting the
                        // emitted value.
                        public void onUserFound(Long userId) {
                            if(isActivityAlive()){
                                Logger.d("userId:"+userId);
                                // A zero or negative result counts as not found. For example, 0
                                // shows the toast, while 12345 opens that user's profile.
                                if(userId > 0){
                                    // The keyboard is hidden before leaving so it does not stay
                                    // open over the profile screen.
                                    KeyboardUtils.hideSoftInput(getContext(), inputContent);
                                    Navigator.openUserInfo(getContext(),userId);
                                }else{
                                    showToast("没有找到符合的用户");
                                }
                            }

                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer receives Object, so the stream is expected to emit
                            // a Long; any other type would fail the cast.
                            onUserFound((Long) o);
                        }
                    }));
        }

    }
}
