/*
 * Shows a list of Score results in a centered dialog. newInstance packs the list into the
 * arguments, onCreate copies it back out, and onCreateView binds the views and fills a vertical
 * RecyclerView through ResultAdapter. Each row pairs a Score with the UserInfo looked up through
 * UserListAdapter.getUserInfo by the score's user id, and the OK button dismisses the dialog.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.snapshot.Score;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawguessResultDialogFragment extends DialogFragment {

    @BindView(R.id.dg_title)
    TextView dgTitle;
    @BindView(R.id.dg_result_list)
    RecyclerView dgResultList;

    @BindView(R.id.btn_ok)
    TextView btnOk;
    private ResultAdapter     adapter;
    private List<Score>       results;

    public static DrawguessResultDialogFragment newInstance(ArrayList<Score> results) {
        DrawguessResultDialogFragment fragment = new DrawguessResultDialogFragment();
        Bundle arguments = new Bundle();
        // The list travels as a parcelable list under the key "results", which onCreate reads
        // back.
        arguments.putParcelableArrayList("results", results);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style has to be set before the dialog is created, and that happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen_Center);
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are required, so the fragment must come from newInstance; if "results" were
        // missing, the ArrayList copy would throw on the null list.
        Preconditions.checkArgument(arguments != null);
        results = new ArrayList<>(arguments.getParcelableArrayList("results"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog or window, as when the fragment is shown embedded, there is nothing to
        // size.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window win = getDialog().getWindow();
        // 一些必要的设置
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.gravity = Gravity.CENTER;
        // Centers the window and lets its height follow the content.
        winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(winParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawguess_result, container, false);
        ButterKnife.bind(this, view);
        setupList();
        return view;
    }

    private void setupList() {
        dgResultList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets its own NoDuplicatesArrayList built from results, with animation
        // enabled and the user info cache disabled.
        adapter = new ResultAdapter(new NoDuplicatesArrayList<Score>(results), true, false);
        dgResultList.setAdapter(adapter);
    }

    @OnClick(R.id.btn_ok)
    public void onClick() {
        dismiss();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.dg_rank)
        TextView      dgRank;
        @BindView(R.id.dg_avater)
        CircleImageView dgAvater;
        @BindView(R.id.dg_nickname)
        TextView      dgNickname;
        @BindView(R.id.dg_score)
        TextView      dgScore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills one row: the rank as a number, the avatar and nickname from info, and the score
         * after its label.
         */
        public void bind(int pos, Score score, UserInfo info) {
            // 排名
            dgRank.setText(String.valueOf(score.getRank()));
            // A null info clears the avatar and nickname so a recycled row does not keep the
            // previous player's data.
            if (info == null) {
                dgAvater.setImageBitmap(null);
                dgNickname.setText("");
            } else {
                // 头像
                ImageLoader.getInstance().displayImage(info.getFitAvater(6), dgAvater);
                //名字
                dgNickname.setText(StringUtils.truncate(info.getNickName(), 12, "..."));
            }
            // 积分
            dgScore.setText("积分：" + String.valueOf(score.getScore()));
        }
    }

    private class ResultAdapter extends UserListAdapter<Score> {

        public ResultAdapter(NoDuplicatesArrayList<Score> dataSet, boolean animationEffectEnabled, boolean isUserInfoCacheEnabled) {
            super(dataSet, animationEffectEnabled, isUserInfoCacheEnabled);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows inflate item_dg_result against the RecyclerView without attaching to it, so the
            // parent's layout params apply.
            View itemView = LayoutInflater.from(DrawguessResultDialogFragment.this.getContext()).inflate(R.layout.item_dg_result, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Score score = getItem(position);
            // bind accepts a null user info and then blanks the row's user fields.
            UserInfo userInfo = getUserInfo(score.getUserid());
            ((ViewHolder) holder).bind(position, score, userInfo);
        }
    }
}
