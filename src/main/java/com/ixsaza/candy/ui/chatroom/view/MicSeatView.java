/*
 * Compound view for one chatroom mic seat, made of an avatar with ripple rings, a name, a
 * muted-mic badge, an emotion player and a game-state badge. Construction inflates a layout into
 * this view, binds the five children and sizes them. The attribute constructors also style the
 * avatar's borders and ripple from XML and place the two badges on the avatar's rim. Public
 * methods then swap the avatar image, name, badges and emotion as the seat state changes, and
 * forward ripple control to the avatar.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.emotion.EmotionInfo;
import com.ixsaza.candy.ui.common.emotion.EmotionImageView;
import com.ixsaza.candy.ui.common.widget.RippleCircleImageView;
import com.ixsaza.framework.utils.ViewUtils;

import log.Logger;

public class MicSeatView extends RelativeLayout {

    private static final String TAG = MicSeatView.class.getSimpleName();

    /**
     * Filled by ButterKnife.bind in either init path; null until then and after unbinding.
     */
    @BindView(R.id.micseat_avater)
    RippleCircleImageView mMicseatAvater;
    @BindView(R.id.micseat_name)
    TextView mMicseatName;
    @BindView(R.id.micseat_forbit_mic)
    ImageView mMicseatForbitMic;
    @BindView(R.id.emotion)
    EmotionImageView emotion;
    @BindView(R.id.micseat_game_state)
    ImageView micseatGameState;
    /**
     * The code-only constructor sizes just the avatar; emotion size, badge placement and attribute
     * styling happen only in the constructors that take attributes.
     */
    public MicSeatView(Context context) {
        super(context);
        initViews(context);
    }

    public MicSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MicSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MicSeatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true puts the layout's views inside this view and returns
        // this view, so binding searches here.
        View root = LayoutInflater.from(context).inflate(R.layout.item_chatroom_micseat_view, this, true);
        ButterKnife.bind(this, root);
        int size = getResources().getDimensionPixelOffset(R.dimen.chatroom_mic_seat_size);
        updateAvatarSize(size);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_chatroom_micseat_view, this, true);
        ButterKnife.bind(this, root);

        // indices into R.styleable.RippleCircleImageView
        TypedArray ripple = context.obtainStyledAttributes(attributeSet, R.styleable.RippleCircleImageView);
        // The numbers are positions in the styleable array and must match its declared attribute
        // order. Defaults are raw pixels, so an absent outer border gives 10 px, and a negative
        // width is clamped to 0.
        boolean showBackground = ripple.getBoolean(12, false);
        int outerBorder = ripple.getDimensionPixelSize(1, 10);
        if (outerBorder < 0) {
            outerBorder = 0;
        }
        ColorStateList outerBorderColor = ripple.getColorStateList(2);
        if (outerBorderColor == null) {
            outerBorderColor = ColorStateList
                    .valueOf(0xFF8F7CAD);
        }
        int innerBorder = ripple.getDimensionPixelSize(3, 3);
        if (innerBorder < 0) {
            innerBorder = 0;
        }
        ColorStateList innerBorderColor = ripple.getColorStateList(4);
        if (innerBorderColor == null) {
            innerBorderColor = ColorStateList
                    .valueOf(0xFF8F7CAD);
        }
        // Ripple speed and the two alpha durations default to 500, 1000 and 500; ripple space and
        // width default to 5 and 2 px.
        int rippleSpeed = ripple.getInt(8, 500);
        int rippleSpace = ripple.getDimensionPixelSize(7, 5);
        ColorStateList rippleColor = ripple.getColorStateList(5);
        if (rippleColor == null){
            rippleColor = ColorStateList.valueOf(0xFF8F7CAD);
        }
        int rippleWidth = ripple.getDimensionPixelSize(6, 2);
        int startAlphaDure = ripple.getInt(9, 1000);
        int endAlphaDure = ripple.getInt(10, 500);
        boolean shaderOuterBorder = ripple.getBoolean(11, true);

        // Border widths are set on the avatar before the badges are placed, because the badge
        // margins read the outer border width back from it.
        mMicseatAvater.setOuterBorderWidth(outerBorder);
        mMicseatAvater.setInnerBorderWidth(innerBorder);
        mMicseatAvater.setOuterBorderColor(outerBorderColor);
        mMicseatAvater.setInnerBorderColor(innerBorderColor);
        mMicseatAvater.setRippleColor(rippleColor);
        mMicseatAvater.setRippleSpace(rippleSpace);
        mMicseatAvater.setRippleSpeed(rippleSpeed);
        mMicseatAvater.setRippleWidth(rippleWidth);
        mMicseatAvater.setRippleStartAlphaDuration(startAlphaDure);
        mMicseatAvater.setRippleEndAlphaDuration(endAlphaDure);
        mMicseatAvater.setShaderOuterBorder(shaderOuterBorder);
        mMicseatAvater.setShowBackground(showBackground);
        // Recycled before the second styleable array is obtained; values already read stay valid.
        ripple.recycle();

        // indices into R.styleable.MicSeatView
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MicSeatView);
        // The name size default is 12 raw pixels, not scaled units, because it is applied with
        // COMPLEX_UNIT_PX.
        int nameSize = a.getDimensionPixelSize(1, 12);
        mMicseatName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        int size = a.getDimensionPixelSize(0,
                getResources().getDimensionPixelOffset(R.dimen.chatroom_mic_seat_size));
        updateAvatarSize(size);
        updateEmotionSize(size);
        layoutForbitMic(size);
        layoutGameState(size);
        int marginTop = a.getDimensionPixelSize(2, 10);
        // The name's params are changed in place and not set again; this runs during construction,
        // before the first layout pass.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mMicseatName.getLayoutParams();
        layoutParams.topMargin = marginTop;
        a.recycle();
    }

    /**
     * Falls back to new params when the child has none; otherwise it resizes the existing ones, so
     * the rules from the layout file are kept.
     */
    private void updateAvatarSize(int size) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMicseatAvater.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(size, size);
        } else {
            layoutParams.width = size;
            layoutParams.height = size;
        }
        mMicseatAvater.setLayoutParams(layoutParams);
    }

    private void updateEmotionSize(int size) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emotion.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(size, size);
        } else {
            layoutParams.width = size;
            layoutParams.height = size;
        }
        emotion.setLayoutParams(layoutParams);
    }

    private void layoutForbitMic(int size) {
        // The badge is 32% of the seat size, so 100 px gives 32 px; the margin gets 3 more px.
        int forbidIconSize = (int) (size * 0.32f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMicseatForbitMic.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(forbidIconSize, forbidIconSize);
        } else {
            layoutParams.width = forbidIconSize;
            layoutParams.height = forbidIconSize;
        }
        int border = mMicseatAvater.getOuterBorderWidth();
        int offset = computeForbitMicMargin(size, forbidIconSize, border) + 3;
        layoutParams.bottomMargin = layoutParams.rightMargin = offset;
        mMicseatForbitMic.setLayoutParams(layoutParams);
    }

    /**
     * Right/bottom margin that centres the icon on the avatar circle at 45 degrees.
     */
    private int computeForbitMicMargin(int size, int iconSize, int strokeWidth) {
        int radius = size / 2;
        int r = radius - strokeWidth;
        int cir = radius;
        int p0 = (int) (r * Math.sin(Math.toRadians(45.0)));
        int p1 = cir + p0;
        return size - p1 - iconSize / 2;
    }

    private void layoutGameState(int size) {
        // 34% of the seat size, with 3 + 4 extra pixels of margin; size 100, icon 34 and border 10
        // give 5 + 7 = 12 px.
        int forbidIconSize = (int) (size * 0.34f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) micseatGameState.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(forbidIconSize, forbidIconSize);
        } else {
            layoutParams.width = forbidIconSize;
            layoutParams.height = forbidIconSize;
        }
        int border = mMicseatAvater.getOuterBorderWidth();
        int offset = computeGameStateMargin(size, forbidIconSize, border) + 3;
        layoutParams.bottomMargin = layoutParams.rightMargin = offset + 4;
        micseatGameState.setLayoutParams(layoutParams);
    }

    /**
     * Right/bottom margin that centres the icon on the avatar circle at 45 degrees.
     */
    private int computeGameStateMargin(int size, int iconSize, int strokeWidth) {
        int radius = size / 2;
        int r = radius - strokeWidth;
        int cir = radius;
        int p0 = (int) (r * Math.sin(Math.toRadians(45.0)));
        int p1 = cir + p0;
        return size - p1 - iconSize / 2;
    }

    public RippleCircleImageView getMicseatAvater() {
        return mMicseatAvater;
    }

    public TextView getMicseatName() {
        return mMicseatName;
    }

    public ImageView getMicseatForbitMic() {
        return mMicseatForbitMic;
    }

    public void startRipple() {
        mMicseatAvater.startRipple2();
    }

    public void stopRipple() {
        mMicseatAvater.stopRipple2();
    }

    public void resetRipple() {
        mMicseatAvater.resetRipple();
    }

    /**
     * The host's emotion is left playing; for other seats, playback stops and the view is hidden.
     */
    public void clearEmotion(boolean isHost) {
        if (!isHost) {
            emotion.stopPlayback();
            ViewUtils.setVisibility(emotion, View.GONE);
        }
    }

    /**
     * With an account, the head image is loaded from headUrl. Without one, the ripple is reset and
     * a local placeholder is chosen: one for the host, one for a live seat and one otherwise,
     * checked in that order.
     */
    public void updateAvatar(boolean isHost, boolean hasAccount, boolean isSeatAlive, String headUrl) {
        if (!hasAccount) {
            mMicseatAvater.resetRipple();
        } else {
            ImageLoader.getInstance().displayImage(headUrl, mMicseatAvater);
        }
        if (!hasAccount) {
            if (isHost) {
                mMicseatAvater.setImageResource(R.drawable.drawguess_micseat_feng);
            } else if (isSeatAlive) {
                mMicseatAvater.setImageResource(R.drawable.icon_chatroom_micseat_feng_selector);
            } else {
                mMicseatAvater.setImageResource(R.drawable.icon_chatroom_micseat_selector);
            }
        }
    }

    public void setNameText(boolean hasAccount, String userName) {
        if (hasAccount) {
            mMicseatName.setTextColor(0xB2FFFFFF);
        } else {
            mMicseatName.setTextColor(0xB2FFFFFF);
        }
        mMicseatName.setText(userName);
    }

    /**
     * drawguess
     * 显示游戏中正在画的状态
     */
    public void setGameStateVisible(boolean show) {
        // Shares micseatGameState with showAnswerIcon, so whichever is called last sets the icon,
        // and hiding through either one hides both.
        ViewUtils.setVisibility(micseatGameState, show ? View.VISIBLE : View.GONE);
        if (show) {
            micseatGameState.setImageResource(R.drawable.drawguess_icon_draw);
        }
    }

    /**
     * drawguess
     * 显示答对猜中提示
     */
    public void showAnswerIcon(boolean isRight) {
        Logger.e(TAG, "updateAnswerIcon#isRight:" + isRight);
        ViewUtils.setVisibility(micseatGameState, isRight ? View.VISIBLE : View.GONE);
        if (isRight) {
            micseatGameState.setImageResource(R.drawable.drawguess_icon_right);
        }
    }

    public ImageView getMicseatGameStateView() {
        return micseatGameState;
    }

    public void setForbitMicVisible(boolean visible) {
        if (visible) {
            if (mMicseatForbitMic.getVisibility() != VISIBLE) {
                mMicseatForbitMic.setVisibility(VISIBLE);
            }
        } else {
            if (mMicseatForbitMic.getVisibility() != GONE) {
                mMicseatForbitMic.setVisibility(GONE);
            }
        }
    }

    /**
     * A null info leaves the emotion view as it was, neither shown nor stopped.
     */
    public void showEmotion(EmotionInfo info) {
        if (info != null) {
            ViewUtils.setVisibility(emotion, View.VISIBLE);
            emotion.play(info);
        }
    }

    /**
     * Same as showEmotion, but plays through playWithResult and passes randomEmotionPadding on
     * unchanged.
     */
    public void showEmotionAt(EmotionInfo info, int randomEmotionPadding) {
        if (info != null) {
            ViewUtils.setVisibility(emotion, View.VISIBLE);
            emotion.playWithResult(info, randomEmotionPadding);
        }
    }

    public EmotionImageView getEmotion() {
        return emotion;
    }


}
