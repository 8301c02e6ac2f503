/*
 * Scrolling drawer panel that inflates the item_drawer layout into itself and lets one of four
 * menu rows be marked as selected. ButterKnife fills the annotated fields from that layout, and
 * clicks on the four parent rows reach onClick, which maps the view id to a SlidItem. select
 * unchecks all four CheckedTextViews, checks the one for that item and notifies the
 * OnItemClickListener if one is set. The getters hand out the bound views so callers can fill in
 * avater, nickname and idView.
 */
package com.ixsaza.candy.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class CandySlideView extends ScrollView {

    @BindView(R.id.avater)
    CircleImageView avater;

    @BindView(R.id.nickname)
    TextView nickname;

    @BindView(R.id.id)
    TextView idView;

    @BindView(R.id.mood)
    CheckedTextView mood;

    @BindView(R.id.mood_parent)
    LinearLayout moodParent;

    @BindView(R.id.gift)
    CheckedTextView gift;

    @BindView(R.id.gift_parent)
    LinearLayout giftParent;

    @BindView(R.id.charge)
    CheckedTextView charge;

    @BindView(R.id.charge_parent)
    LinearLayout chargeParent;

    @BindView(R.id.setting)
    CheckedTextView setting;

    @BindView(R.id.setting_parent)
    LinearLayout settingParent;

    @BindView(R.id.arrow)
    ImageView arrow;

    /**
     * Names the four selectable rows; onClick maps each row's parent id to one value.
     */
    public enum SlidItem {
        MOOD,
        GIFT,
        CHARGE,
        SETTING
    }

    private SlidItem selectedItem;

    private View drawerView;

    /**
     * Optional; select skips the callback when this is null.
     */
    private OnItemClickListener onItemClickListener;

    public CandySlideView(Context context) {
        super(context);

        initView(context, null);
    }

    public CandySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public CandySlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CandySlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // init drawer view
        drawerView = LayoutInflater.from(context).inflate(R.layout.item_drawer, this, true);
        // Inflating with attachToRoot true returns this view itself, so both arguments are this
        // and the ids are found among its children; the generated CandySlideView$$ViewBinder does
        // the lookups.
        ButterKnife.bind(drawerView, this);
    }

    public CandySlideView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The field is a CircleImageView, but it is returned as a RoundedImageView, which compiles
     * only because CircleImageView is assignable to that type.
     */
    public RoundedImageView getAvater() {
        return avater;
    }

    public TextView getNickname() {
        return nickname;
    }

    public TextView getIdView() {
        return idView;
    }

    public CheckedTextView getMood() {
        return mood;
    }

    public LinearLayout getMoodParent() {
        return moodParent;
    }

    public CheckedTextView getGift() {
        return gift;
    }

    public LinearLayout getGiftParent() {
        return giftParent;
    }

    public CheckedTextView getCharge() {
        return charge;
    }

    public LinearLayout getChargeParent() {
        return chargeParent;
    }

    public CheckedTextView getSetting() {
        return setting;
    }

    public LinearLayout getSettingParent() {
        return settingParent;
    }

    public ImageView getArrow() {
        return arrow;
    }

    @OnClick({
            R.id.mood_parent,
            R.id.gift_parent,
            R.id.charge_parent,
            R.id.setting_parent
    })
    public void onClick(View v) {
        // Ids other than these four are ignored; only the four parent rows are wired to this
        // method.
        switch (v.getId()) {
            case R.id.mood_parent:
                select(v, SlidItem.MOOD);
                break;
            case R.id.gift_parent:
                select(v, SlidItem.GIFT);
                break;
            case R.id.charge_parent:
                select(v, SlidItem.CHARGE);
                break;
            case R.id.setting_parent:
                select(v, SlidItem.SETTING);
                break;
        }
    }

    /**
     * v is passed through to the listener so it receives the row view that was tapped.
     */
    private void select(View v, SlidItem item) {
        if (selectedItem != item) {
            // Unchecking all four first leaves exactly one row checked after the switch; for
            // example, tapping the gift row after the mood row unchecks mood and checks gift.
            resetCheckedState();

            switch (item) {
                case MOOD:
                    mood.setChecked(true);
                    break;
                case GIFT:
                    gift.setChecked(true);
                    break;
                case CHARGE:
                    charge.setChecked(true);
                    break;
                case SETTING:
                    setting.setChecked(true);
                    break;
            }

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, item);
            }
        }
    }

    private void resetCheckedState() {
        mood.setChecked(false);
        gift.setChecked(false);
        charge.setChecked(false);
        setting.setChecked(false);
    }

    /**
     * Called with the tapped row view and its SlidItem after the checked states have been updated.
     */
    public interface OnItemClickListener {
        void onItemClick(View clickedView, final SlidItem item);
    }
}
