/*
 * Builds the emoji keyboard's views in code instead of XML: a keyboard panel, a tab cell, a page
 * of the keyboard and a recommendation card. Each factory method returns a new view tree that is
 * not yet attached. Each method gives selected children fixed integer ids and records every id in
 * a HashMap under a string key. That map becomes the root's tag, so code holding the root can call
 * getTag and then findViewById by key. Theme colors and drawables come from ThemeResources, and dp
 * sizes are converted with DensityUtil. The methods share no state and need no call order.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.ui.keyboard.PagerSlidingTabStrip;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.util.HashMap;
import java.util.Map;

import util.DensityUtil;

/**
 * Holds only static factories, and each call builds a separate tree, so two calls never share
 * child views.
 */
public class EmojiViewLayouts {
    /**
     * 创建键盘view
     */
    @SuppressLint("NewApi")
    public static View createKeyboardView(Context context) {
        // Records each child's id under a string key; the values are boxed Integers typed as
        // Object, so a reader of the tag has to cast them back.
        Map<String, Object> idMap = new HashMap<String, Object>();
        int id;

        RelativeLayout keyboardRelativeLayout = new RelativeLayout(context);
        id = 335544327;
        keyboardRelativeLayout.setId(id);
        idMap.put("keyboardRelativeLayoutBox", id);
        LayoutParams lp;

        // The root fills its parent in both directions; its children are placed against it with
        // RelativeLayout rules.
        keyboardRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // A one-pixel, semi-transparent rule across the top. The height is the literal 1, which is
        // in raw pixels, not dp.
        TextView keyboardTextViewTopline = new TextView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        keyboardTextViewTopline.setBackgroundColor(0xaabcbcbc);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, keyboardRelativeLayout.getId());
        keyboardTextViewTopline.setLayoutParams(lp);
        keyboardRelativeLayout.addView(keyboardTextViewTopline);

        // The 40dp tab bar is pinned to the bottom. The rest of the panel is placed with ABOVE
        // rules: the split line sits above this bar, and the pager area sits above the split line,
        // so the pager gets the height left over.
        RelativeLayout keyboardRelativeLayoutBoxTab = new RelativeLayout(context);
        id = 335544329;
        keyboardRelativeLayoutBoxTab.setId(id);
        idMap.put("keyboardRelativeLayoutBoxTab", id);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboardRelativeLayoutBoxTab.setLayoutParams(lp);
        // A named theme color, with a literal passed as the default argument.
        keyboardRelativeLayoutBoxTab.setBackgroundColor(ThemeResources.getColor(context, "bqmm_tab_background_color",
                0x22bcbcbc));
        keyboardRelativeLayout.addView(keyboardRelativeLayoutBoxTab);
        // The store button is 60x40dp at the left edge of the tab bar and holds a 25dp icon
        // centered inside it.
        RelativeLayout keyboardButtonStore = new RelativeLayout(context);
        id = 335544321;
        keyboardButtonStore.setId(id);
        idMap.put("keyboardButtonStore", id);
        lp = new LayoutParams(DensityUtil.dipToPx(context, 60), DensityUtil.dipToPx(context, 40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        keyboardButtonStore.setLayoutParams(lp);
        ImageView ib = new ImageView(context);
        lp = new LayoutParams(DensityUtil.dipToPx(context, 25), DensityUtil.dipToPx(context, 25));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ib.setLayoutParams(lp);
        ib.setBackgroundDrawable(ThemeResources.getDrawable(context, "bqmm_keyboard_store_bg", null));
        keyboardButtonStore.addView(ib);
        keyboardRelativeLayoutBoxTab.addView(keyboardButtonStore);
        // The tab row is placed RIGHT_OF the store button. That rule resolves by view id, so it
        // depends on the store button's setId having run first.
        LinearLayout tabLayout = new LinearLayout(context);

        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, keyboardButtonStore.getId());
        tabLayout.setLayoutParams(lp);

        // The one-pixel vertical divider is added to the horizontal row before the tab strip, so
        // it sits between the store button and the tabs.
        TextView textViewSplit = new TextView(context);
        lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        textViewSplit.setBackgroundColor(0xffbcbcbc);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textViewSplit.setLayoutParams(lp);
        tabLayout.addView(textViewSplit);

        // The tab strip is 40dp tall, the same height as the bar. Indicator and underline colors
        // of 0 are fully transparent, so neither is drawn, and setShouldExpand is turned on.
        PagerSlidingTabStrip pageStrip = new PagerSlidingTabStrip(context);
        LinearLayout.LayoutParams fllp;
        fllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dipToPx(context, 40));
        id = 335544322;
        pageStrip.setId(id);
        idMap.put("pagerSlidingTabStrip", id);
        pageStrip.setVisibility(View.VISIBLE);
        pageStrip.setBackgroundColor(Color.TRANSPARENT);
        pageStrip.setIndicatorColor(0);
        pageStrip.setShouldExpand(true);
        pageStrip.setTextSize(DensityUtil.dipToPx(context, 14.0F));
        pageStrip.setUnderlineColor(0);
        pageStrip.setLayoutParams(fllp);
        tabLayout.addView(pageStrip);
        keyboardRelativeLayoutBoxTab.addView(tabLayout);
        // A one-pixel line placed ABOVE the tab bar. It needs the tab bar's id, which was set
        // earlier.
        TextView textViewBottomSplitLine = new TextView(context);
        id = 335544328;
        textViewBottomSplitLine.setId(id);
        idMap.put("textViewBottomSplitLine", id);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

        textViewBottomSplitLine.setBackgroundColor(0xff5f5f5f);
        lp.addRule(RelativeLayout.ABOVE, keyboardRelativeLayoutBoxTab.getId());
        textViewBottomSplitLine.setLayoutParams(lp);
        keyboardRelativeLayout.addView(textViewBottomSplitLine);
        // A 30dp "new" badge in the tab bar. It starts GONE and takes no space until something
        // makes it visible.
        ImageView keyboardImageViewEmojiNew = new ImageView(context);
        id = 335544323;
        keyboardImageViewEmojiNew.setId(id);
        idMap.put("keyboardImageViewEmojiNew", id);
        lp = new LayoutParams(DensityUtil.dipToPx(context, 30),
                DensityUtil.dipToPx(context, 30));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_TOP);
        keyboardImageViewEmojiNew.setLayoutParams(lp);
        keyboardImageViewEmojiNew.bringToFront();
        keyboardImageViewEmojiNew.setVisibility(View.GONE);

        // The badge image is loaded from an asset file through DrawableFactory, not from
        // ThemeResources.
        Drawable emojiNewBackground = DrawableFactory.loadAssetDrawable("bqmm_newemojitip.png", context);
        keyboardImageViewEmojiNew.setBackgroundDrawable(emojiNewBackground);
        keyboardRelativeLayoutBoxTab.addView(keyboardImageViewEmojiNew);

        // The pager area fills everything above the bottom split line. This rule needs the split
        // line's id, so the line must get its id before this point.
        RelativeLayout viewPagerLayout = new RelativeLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ABOVE, textViewBottomSplitLine.getId());
        viewPagerLayout.setLayoutParams(lp);
        keyboardRelativeLayout.addView(viewPagerLayout);
        // A ViewPager needs a view id when it hosts fragments, so it gets a fixed literal id and a
        // key in the map.
        ViewPager viewPager = new ViewPager(context);
        id = 335544324;
        viewPager.setId(id);
        idMap.put("keyboardParentViewPager", id);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        viewPager.setLayoutParams(lp);
        viewPagerLayout.addView(viewPager);
        // A GIF view centered over the pager. RelativeLayout draws children in the order they are
        // added, so adding it after the pager puts it on top.
        GifMovieView typeNetImage = new GifMovieView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        id = 335544325;
        typeNetImage.setId(id);
        idMap.put("keyboardGifMovieViewProgress", id);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        typeNetImage.setLayoutParams(lp);
        viewPagerLayout.addView(typeNetImage);


        // The error layout starts GONE. It is added last to the pager area, so when shown it draws
        // over both the pager and the GIF.
        com.ixdetec.bqmmsdk.ui.store.ErrorLayout defaultFragmentErrorLayout = new com.ixdetec.bqmmsdk.ui.store.ErrorLayout(context);
        id = 10000031;
        defaultFragmentErrorLayout.setId(id);
        idMap.put("keyboardErrorLayout", id);
        defaultFragmentErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        defaultFragmentErrorLayout.setVisibility(View.GONE);
        viewPagerLayout.addView(defaultFragmentErrorLayout);


        // Exposes the id map on the root view; this is the only place the keys can be read back.
        keyboardRelativeLayout.setTag(idMap);
        return keyboardRelativeLayout;
    }

    /**
     * create tab item view
     */
    @SuppressLint("NewApi")
    public static View createTabItemView(Context context) {
        // Builds one 60x40dp tab cell with a 30dp icon centered in it. The map holds two keys: the
        // cell and the image.
        int id;
        Map<String, Object> idMap = new HashMap<String, Object>();
        RelativeLayout layout = new RelativeLayout(context);
        id = 352321537;
        layout.setId(id);
        idMap.put("tabItemRelativeLayout", id);
        // Plain ViewGroup params: the cell is given a fixed size, and whatever container receives
        // it adapts these params.
        layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dipToPx(context, 60),
                DensityUtil.dipToPx(context, 40)));
        layout.setPadding(0, 0, 0, 0);
        // Uses a highlight selector from DrawableFactory as the background, so the cell's look
        // follows its drawable state.
        layout.setBackgroundDrawable(DrawableFactory.createHighlightSelector(context));
        LayoutParams lpif;
        ImageView image = new ImageView(context);
        id = 352321538;
        image.setId(id);
        idMap.put("tabItemImageView", id);
        lpif = new LayoutParams(DensityUtil.dipToPx(context, 30),
                DensityUtil.dipToPx(context, 30));
        lpif.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(lpif);
        layout.addView(image);
        layout.setTag(idMap);
        return layout;

    }

    /**
     * Builds one page of the keyboard as a FrameLayout that stacks four layers in add order: a
     * content column (pager plus radio group), a preload cover, a GIF view and an error layout.
     * The last three start GONE, and each later layer draws over the earlier ones.
     */
    public static View createFragmentView(Context context) {
        Map<String, Object> idMap = new HashMap<String, Object>();
        int id;
        ViewGroup.LayoutParams lp;
        FrameLayout parentFrameLayout = new FrameLayout(context);
        lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentFrameLayout.setLayoutParams(lp);
        LinearLayout parentLinearLayout = new LinearLayout(context);
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentLinearLayout.setGravity(Gravity.CENTER);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        parentLinearLayout.setLayoutParams(lp);
        // The page background color comes from the theme, with a faint gray literal as the default
        // argument.
        parentLinearLayout.setBackgroundColor(ThemeResources.getColor(context, "bqmm_keyboard_background_color",
                0x22bcbcbc));
        LinearLayout fragmentLayout = new LinearLayout(context);
        // Height 0 with weight 1 makes this section take whatever height the radio group leaves.
        // Example: on a 250dp column, the group uses 20dp plus its 10dp bottom margin, leaving
        // 220dp here.
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        fragmentLayout.setGravity(Gravity.CENTER);
        fragmentLayout.setOrientation(LinearLayout.VERTICAL);
        fragmentLayout.setLayoutParams(lp);
        RelativeLayout parentViewPagerLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams lpl;
        lpl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lpl.weight = 1;
        parentViewPagerLayout.setLayoutParams(lpl);
        ViewPager parentViewPager = new ViewPager(context);
        id = 369098753;
        parentViewPager.setId(id);
        idMap.put("fragmentChildViewPager", id);
        LayoutParams rllp;
        // The child pager has a fixed height of 180dp, centered vertically in its section. When
        // the section is shorter than 180dp, the pager overflows it.
        rllp = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 180));
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentViewPager.setLayoutParams(rllp);
        parentViewPagerLayout.addView(parentViewPager);
        fragmentLayout.addView(parentViewPagerLayout);
        parentLinearLayout.addView(fragmentLayout);
        RadioGroup parentRadioGroup = new RadioGroup(context);
        id = 369098754;
        parentRadioGroup.setId(id);
        idMap.put("fragmentRadioGroup", id);
        LinearLayout.LayoutParams llp;
        // The radio group is a 20dp horizontal row, centered, with a 10dp bottom margin under it.
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 20));
        llp.setMargins(0, 0, 0, DensityUtil.dipToPx(context, 10));
        parentRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        parentRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        parentRadioGroup.setLayoutParams(llp);
        parentLinearLayout.addView(parentRadioGroup);
        parentFrameLayout.addView(parentLinearLayout);
        // The preload cover has no params of its own. FrameLayout's default params are
        // MATCH_PARENT in both directions, so it covers the whole page.
        LinearLayout packageLoadingLayout = new LinearLayout(context);
        id = 369098755;
        packageLoadingLayout.setId(id);
        idMap.put("fragmentPreloadLinearLayout", id);
        // A translucent dark default for the cover's background color.
        packageLoadingLayout.setBackgroundColor(ThemeResources.getColor(context, "bqmm_preload_covered_layout_background_color", 0x88000000));
        packageLoadingLayout.setGravity(Gravity.CENTER);
        packageLoadingLayout.setOrientation(LinearLayout.VERTICAL);
        // Marking the cover clickable makes it consume touches, so while it is visible the pager
        // beneath cannot be swiped or tapped.
        packageLoadingLayout.setClickable(true);
        packageLoadingLayout.setVisibility(View.GONE);
        TextView textViewPreloadName = new TextView(context);
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        id = 369098756;
        textViewPreloadName.setId(id);
        idMap.put("fragmentTextViewPreloadName", id);
        textViewPreloadName.setLayoutParams(lp);
        textViewPreloadName.setTextColor(ThemeResources.getColor(context, "bqmm_preload_package_name_text_color", Color.WHITE));
        textViewPreloadName.setTextSize(ThemeResources.getTextSize(context, "bqmm_preload_package_name_text_size", 18));
        packageLoadingLayout.addView(textViewPreloadName);
        // The download button is 80x35dp with a 30dp top margin below the package name. Its colors
        // all come from named theme keys with literal defaults.
        com.ixdetec.bqmmsdk.widget.DownloadProgressButton buttonPreloadDownLoad = new com.ixdetec.bqmmsdk.widget.DownloadProgressButton(context);
        llp = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 80), DensityUtil.dipToPx(context, 35));
        id = 369098757;
        buttonPreloadDownLoad.setId(id);
        idMap.put("fragmentButtonPreloadDownLoad", id);
        llp.setMargins(0, DensityUtil.dipToPx(context, 30), 0, 0);
        buttonPreloadDownLoad.setGravity(Gravity.CENTER);
        buttonPreloadDownLoad.setTextColor(ThemeResources.getColor(context, "bqmm_preload_button_text_color_download", Color.WHITE));
        buttonPreloadDownLoad.setDownloadingTextColor(ThemeResources.getColor(context, "bqmm_preload_button_text_color_downloading", Color.WHITE));
        buttonPreloadDownLoad.setBorderColor(ThemeResources.getColor(context, "bqmm_preload_button_border_color", Color.WHITE));
        buttonPreloadDownLoad.setProgressColor(ThemeResources.getColor(context, "bqmm_preload_button_progress_color", 0xff36cab6));
        buttonPreloadDownLoad.setBackgroundColor(ThemeResources.getColor(context, "bqmm_preload_button_background_color", Color.TRANSPARENT));
        buttonPreloadDownLoad.setProgressBackgroundColor(ThemeResources.getColor(context, "bqmm_preload_button_progress_background_color", Color.TRANSPARENT));
        buttonPreloadDownLoad.setBorderWidth(2.0F);
        buttonPreloadDownLoad.setBackgroundDrawable(DrawableFactory.createTransparentSelector(context));
        buttonPreloadDownLoad.setLayoutParams(llp);
        packageLoadingLayout.addView(buttonPreloadDownLoad);
        parentFrameLayout.addView(packageLoadingLayout);


        // Centered in the frame by FrameLayout gravity and hidden at first. It is added after the
        // cover, so it draws above the cover when both are visible.
        GifMovieView defaultGifMovieView = new GifMovieView(context);
        FrameLayout.LayoutParams gifLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        id = 335544327;
        defaultGifMovieView.setId(id);
        idMap.put("defaultEmojiGifMovieView", id);
        gifLp.gravity = Gravity.CENTER;
        defaultGifMovieView.setLayoutParams(gifLp);
        defaultGifMovieView.setVisibility(View.GONE);
        parentFrameLayout.addView(defaultGifMovieView);

        // The error layout is hidden and is the last child added, so it draws above every other
        // layer when shown.
        com.ixdetec.bqmmsdk.ui.store.ErrorLayout defaultFragmentErrorLayout = new com.ixdetec.bqmmsdk.ui.store.ErrorLayout(context);
        id = 369098758;
        defaultFragmentErrorLayout.setId(id);
        idMap.put("defaultFragmentErrorLayout", id);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        defaultFragmentErrorLayout.setLayoutParams(lp);
        defaultFragmentErrorLayout.setVisibility(View.GONE);
        parentFrameLayout.addView(defaultFragmentErrorLayout);
        parentFrameLayout.setTag(idMap);
        return parentFrameLayout;

    }

    /**
     * Builds a recommendation card: a 120dp image on the left, and to its right a column holding
     * the name and a download button, both centered vertically.
     */
    public static View createRecommendView(Context context) {
        Map<String, Object> idMap = new HashMap<String, Object>();
        int id;
        LayoutParams lp;

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Centers the image and info column horizontally as a group within the card.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        id = 385875969;
        image.setId(id);
        idMap.put("recommendImageView", id);
        lp = new LayoutParams(DensityUtil.dipToPx(context, 120), DensityUtil.dipToPx(context, 120));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        image.setLayoutParams(lp);
        layout.addView(image);
        LinearLayout infoLayout = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The info column is placed to the right of the image with a 20dp gap. The rule needs the
        // image's id, which was set just above.
        lp.addRule(RelativeLayout.RIGHT_OF, image.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(DensityUtil.dipToPx(context, 20), 0, 0, 0);
        infoLayout.setLayoutParams(lp);
        infoLayout.setGravity(Gravity.CENTER);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        id = 385875970;
        text.setId(id);
        idMap.put("recommendTextViewName", id);
        text.setLayoutParams(lp);
        // Limits the name to a width of six ems, so a longer name wraps onto more lines instead of
        // widening the card.
        text.setMaxEms(6);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setTextColor(Color.BLACK);
        infoLayout.addView(text);
        com.ixdetec.bqmmsdk.widget.DownloadProgressButton downloadButton = new com.ixdetec.bqmmsdk.widget.DownloadProgressButton(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 80), DensityUtil.dipToPx(context, 35));
        id = 385875971;
        downloadButton.setId(id);
        idMap.put("recommendButtonDownLoad", id);
        llp.setMargins(0, DensityUtil.dipToPx(context, 10), 0, 0);

        // The idle text color is a literal here, while the downloading color is read from the
        // theme.
        downloadButton.setTextColor(0xff36cab6);
        downloadButton.setDownloadingTextColor(ThemeResources.getColor(context, "bqmm_download_button_text_color_downloading",
                Color.WHITE));
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setBackgroundDrawable(DrawableFactory.createTransparentSelector(context));
        downloadButton.setLayoutParams(llp);
        infoLayout.addView(downloadButton);
        layout.addView(infoLayout);
        layout.setTag(idMap);
        return layout;
    }
}
