/*
 * Provides a title bar whose centre is a CustomTabLayout bound to a ViewPager, with the same left
 * and right slot helpers as the default bar. The init* calls load a layout into a side slot and
 * cache its child. The type-checked setters then set icons, text and listeners on it, returning
 * this for chaining. setupTabs links the tabs to a pager and relabels them.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import app.theme.ThemeManager;

import java.lang.ref.SoftReference;

public class TabLayoutTopbar extends Topbar {

    private ImageView leftImage;

    private ImageView rightImage;
    private TextView leftText;
    private TextView rightText;
    /**
     * Held softly; onBackClick checks it before finishing the activity.
     */
    private SoftReference<Activity> activity;
    private CustomTabLayout tabLayout;


    public TabLayoutTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCenterLayout(R.layout.item_tablayout_topbar);
        tabLayout = (CustomTabLayout) findViewById(R.id.topbar_tablayout);
    }

    public TabLayoutTopbar setActivityBackButton(Activity activity) {
        this.activity = new SoftReference<>(activity);
        initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, this::onBackClick);
        return this;
    }

    void onBackClick(View view) {
        // Does nothing if no back button was set or the activity has been reclaimed.
        if (activity != null && activity.get() != null) {
            activity.get().finish();
        }
    }

    public TabLayoutTopbar initLeftImage() {
        setLeftLayout(R.layout.item_topbar_left_img);
        leftImage = (ImageView) findViewById(R.id.default_topbar_left_img);
        return this;
    }

    public TabLayoutTopbar initLeftCircleImage() {
        // Inflated with no parent and sized by explicit params: a square of topbar_circle_ima_size
        // pixels, vertically centred, with a 10 dp left margin.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_topbar_left_circle_img, null);
        int dimen = getResources().getDimensionPixelSize(R.dimen.topbar_circle_ima_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimen, dimen);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = ViewUtils.dpToPx(getContext(), 10);
        addLeftView(view, params);
        leftImage = (ImageView) findViewById(R.id.default_topbar_left_img);
        return this;
    }

    public TabLayoutTopbar initRightImage() {
        setRightLayout(R.layout.item_topbar_right_img);
        rightImage = (ImageView) findViewById(R.id.default_topbar_right_img);
        return this;
    }

    public TabLayoutTopbar initRightText() {
        return initRightTextWithColor(false);
    }

    public TabLayoutTopbar initRightTextWithColor(boolean hasColor) {
        setRightLayout(R.layout.item_topbar_right_text);
        rightText = (TextView) findViewById(R.id.default_topbar_right_text);
        // Without hasColor, the layout's own text colour is kept.
        if (hasColor) {
            if (ThemeManager.getInstance().isGirlTheme()) {
                rightText.setTextColor(getResources().getColor(R.color.g_main_color));
            } else {
                rightText.setTextColor(getResources().getColor(R.color.b_main_color));
            }

        }
        return this;
    }

    public TabLayoutTopbar setLeftIcon(int resid) {
        if (leftView instanceof ImageView) {
            ((ImageView) leftView).setImageResource(resid);
        }
        return this;
    }

    public TabLayoutTopbar setLeftClickListener(OnClickListener listener) {
        // Needs a prior initLeftImage or initLeftCircleImage, since leftImage is null until then.
        leftImage.setOnClickListener(listener);
        return this;
    }

    public TabLayoutTopbar setRightClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
        return this;
    }

    public TabLayoutTopbar setLeftIconWithListener(int resid, OnClickListener listener) {
        // Does nothing unless the left slot currently holds an ImageView.
        if (leftView instanceof ImageView) {
            ((ImageView) leftView).setImageResource(resid);
            leftView.setOnClickListener(listener);
        }
        return this;
    }

    public TabLayoutTopbar setLeftTextWithListener(String text, OnClickListener listener) {
        if (leftView instanceof TextView) {
            ((TextView) leftView).setText(text);
            leftView.setOnClickListener(listener);
        }
        return this;
    }

    public TabLayoutTopbar setRightIconWithListener(int resid, OnClickListener listener) {
        if (rightView instanceof ImageView) {
            ((ImageView) rightView).setImageResource(resid);
            rightView.setOnClickListener(listener);
        }
        return this;
    }

    public TabLayoutTopbar setRightTextWithListener(String text, OnClickListener listener) {
        if (rightView instanceof TextView) {
            ((TextView) rightView).setText(text);
            rightView.setOnClickListener(listener);
        }
        return this;
    }

    public TabLayoutTopbar setupTabs(ViewPager viewPager, String[] titles) {
        // Binding comes first, so that the tabs exist when they are counted. The count must equal
        // the number of titles: 3 pages with 3 titles gives tab i titles[i], while 2 titles fails
        // the check before any label changes.
        tabLayout.setupWithViewPager(viewPager);
        Preconditions.checkArgument(tabLayout.getTabCount() == titles.length);
        // Titles are applied after binding, so they override whatever labels binding gave the
        // tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setTitle(titles[i]);
        }
        return this;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public CustomTabLayout getTabLayout() {
        return tabLayout;
    }
}
