/*
 * Provides a general-purpose title bar with a text centre and swappable left and right slots. Each
 * init* call loads a layout into one slot and caches its child, and the setters then configure
 * that slot. Setters return this so calls can be chained. The set*WithListener and icon or text
 * setters check the runtime type of the slot's view and do nothing on a mismatch. clear empties
 * both side slots and drops the cached children.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.ViewUtils;

import app.theme.ThemeManager;

import java.lang.ref.SoftReference;

public class DefaultTopbar extends Topbar {

    private ImageView leftImage;

    private ImageView rightImage;
    private TextView centerText;
    private TextView leftText;
    private TextView rightText;
    /**
     * Held softly, so the bar does not keep the activity reachable by itself; the back handler
     * must therefore check the reference before use.
     */
    private SoftReference<Activity> activity;


    public DefaultTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCenterLayout(R.layout.item_topbar_center_text);
        centerText = (TextView) findViewById(R.id.default_topbar_center_text);
    }

    public DefaultTopbar setActivityBackButton(Activity activity) {
        this.activity = new SoftReference<>(activity);
        initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks both the field, which is null if the back button was never set, and
                // whether the referent has been cleared.
                if (DefaultTopbar.this.activity != null && DefaultTopbar.this.activity.get() != null) {
                    DefaultTopbar.this.activity.get().finish();
                }
            }
        });
        return this;
    }

    /**
     * Replaces whatever the left slot holds and caches the image, which setLeftClickListener
     * relies on.
     */
    public DefaultTopbar initLeftImage() {
        setLeftLayout(R.layout.item_topbar_left_img);
        leftImage = (ImageView) findViewById(R.id.default_topbar_left_img);
        return this;
    }

    public DefaultTopbar initLeftCircleImage() {
        // The view is inflated with no parent, so its size comes from the explicit params: a
        // square of topbar_circle_ima_size pixels, vertically centred, 10 dp from the left. It
        // uses the same child id as the plain image layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_topbar_left_circle_img, null);
        int dimen = getResources().getDimensionPixelSize(R.dimen.topbar_circle_ima_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimen, dimen);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = ViewUtils.dpToPx(getContext(), 10);
        addLeftView(view, params);
        leftImage = (ImageView) findViewById(R.id.default_topbar_left_img);
        return this;
    }

    public DefaultTopbar initRightImage() {
        setRightLayout(R.layout.item_topbar_right_img);
        rightImage = (ImageView) findViewById(R.id.default_topbar_right_img);
        return this;
    }

    public DefaultTopbar initRightText() {
        return initRightTextWithColor(false);
    }

    /**
     * With hasColor false, the text keeps the layout's own colour; with true, it picks the girl or
     * boy main colour from the current theme.
     */
    public DefaultTopbar initRightTextWithColor(boolean hasColor) {
        setRightLayout(R.layout.item_topbar_right_text);
        rightText = (TextView) findViewById(R.id.default_topbar_right_text);
        if (hasColor) {
            if (ThemeManager.getInstance().isGirlTheme()) {
                rightText.setTextColor(getResources().getColor(R.color.g_main_color));
            } else {
                rightText.setTextColor(getResources().getColor(R.color.b_main_color));
            }

        }
        return this;
    }

    public DefaultTopbar setLeftIcon(int resid) {
        // instanceof is false for null, so an empty slot or a text slot makes this a silent no-op.
        if (leftView instanceof ImageView) {
            ((ImageView) leftView).setImageResource(resid);
        }
        return this;
    }

    public DefaultTopbar setLeftClickListener(OnClickListener listener) {
        // leftImage is set only by initLeftImage or initLeftCircleImage and cleared by clear, so
        // one of those init calls must come first.
        leftImage.setOnClickListener(listener);
        return this;
    }

    public DefaultTopbar setRightClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
        return this;
    }

    public DefaultTopbar setLeftIconWithListener(int resid, OnClickListener listener) {
        if (leftView instanceof ImageView) {
            ((ImageView) leftView).setImageResource(resid);
            leftView.setOnClickListener(listener);
        }
        return this;
    }

    public DefaultTopbar setLeftTextWithListener(String text, OnClickListener listener) {
        if (leftView instanceof TextView) {
            ((TextView) leftView).setText(text);
            leftView.setOnClickListener(listener);
        }
        return this;
    }

    public DefaultTopbar setRightIconWithListener(int resid, OnClickListener listener) {
        if (rightView instanceof ImageView) {
            ((ImageView) rightView).setImageResource(resid);
            rightView.setOnClickListener(listener);
        }
        return this;
    }

    public DefaultTopbar setRightTextWithListener(String text, OnClickListener listener) {
        if (rightView instanceof TextView) {
            ((TextView) rightView).setText(text);
            rightView.setOnClickListener(listener);
        }
        return this;
    }

    public DefaultTopbar setCenterTextResource(int stringId) {
        // Passing null replaces any listener set earlier on the centre view.
        return setCenterTextResourceWithListener(stringId, null);
    }

    public DefaultTopbar setCenterTextResourceWithListener(int stringId, OnClickListener listener) {
        if (centerView instanceof TextView) {
            ((TextView) centerView).setText(stringId);
            centerView.setOnClickListener(listener);
        }
        return this;
    }

    public DefaultTopbar setCenterDrawableEnd(int resid) {
        // Zeros mean no drawable, so this also removes any left, top or bottom drawable, keeping
        // only resid at the right.
        if (centerView instanceof TextView) {
            ((TextView) centerView).setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
        }
        return this;
    }

    public DefaultTopbar setCenterText(String text) {
        if (centerView instanceof TextView) {
            ((TextView) centerView).setText(text);
        }
        return this;
    }

    public DefaultTopbar setCenterTextWithListener(String text, OnClickListener listener) {
        if (centerView instanceof TextView) {
            ((TextView) centerView).setText(text);
            centerView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Takes the left and right views off the bar; the centre stays.
     */
    public DefaultTopbar clear() {
        // The centre view and centerText stay in place; after this, setLeftClickListener and
        // setRightClickListener need a fresh init call.
        if (leftView != null) {
            mTopbarLeftParent.removeView(leftView);
            leftView = null;
        }
        if (rightView != null) {
            mTopbarRightParent.removeView(rightView);
            rightView = null;
        }
        leftImage = null;
        rightImage = null;
        leftText = null;
        rightText = null;
        return this;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getCenterText() {
        return centerText;
    }


    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }
}
