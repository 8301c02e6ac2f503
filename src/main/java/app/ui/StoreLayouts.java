/*
 * Builds the store screens' views entirely in code: a title bar, the store list screen, a banner,
 * list and group rows, and an error or loading panel. Each static factory takes a Context, creates
 * a fresh view tree, gives fixed integer ids to the children that callers need, records them under
 * string keys, and returns the root. createStoreList nests a tree from createTitleBar; no other
 * factory calls another. The class holds no fields, so no state carries over between calls, and
 * each call returns a new view that has no parent yet.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DensityUtil;
import com.ixdetec.bqmmsdk.ui.store.EmptyLayout;
import com.ixdetec.bqmmsdk.ui.store.ErrorLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.util.HashMap;
import java.util.Map;

// Each created layout carries, as its tag, a map from view names to their fixed ids
public class StoreLayouts {
    /**
     * Title bar with a back button on the left, a centred title, and a right-hand slot holding a
     * sort label and a settings image, both hidden until a caller shows one.
     */
    @SuppressLint("NewApi")
    public static View createTitleBar(Context context) {
        // Keys are the names callers look up, and values are the ids set on the views; the map
        // becomes the root's tag once every child is registered.
        Map<String, Integer> viewMap = new HashMap<String, Integer>();

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(ThemeResources.getColor(context, "bqmm_titlebar_bg", 0xff2E2E2E));
        // The width of -1 is MATCH_PARENT; the height comes from ThemeResources.getDimension with
        // 55 passed as its last argument.
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                ThemeResources.getDimension(context, "bqmm_titlebar_height", 55)));

        int id;
        // back button
        LinearLayout layout;
        RelativeLayout.LayoutParams rllp;
        LinearLayout.LayoutParams lllp;
        {
            layout = new LinearLayout(context);
            // Assigning id inside the setId call lets the same value go into the map on the next
            // line, so the map and the view cannot disagree.
            layout.setId(id = 503316481);
            viewMap.put("titleViewButtonBack", id);
            rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 40.0F),
                    DensityUtil.dip2px(context, 30.0F));
            rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            // With a 40 dp wide box and 10 dp of left padding, the MATCH_PARENT icon gets about 30
            // by 30 dp.
            layout.setPadding(DensityUtil.dip2px(context, 10.0F), 0, 0, 0);
            layout.setLayoutParams(rllp);

            ImageView icon = new ImageView(context);
            lllp = new LinearLayout.LayoutParams(-1, -1);
            icon.setBackgroundResource(ThemeResources.getIdentifier(context, "drawable", "bqmm_back"));
            lllp.gravity = Gravity.CENTER_VERTICAL;
            icon.setLayoutParams(lllp);
            layout.addView(icon);
            titleBar.addView(layout);
        }

        // title text view
        TextView textView;
        {
            textView = new TextView(context);
            // The width of -2 is WRAP_CONTENT and the height matches the bar, so Gravity.CENTER
            // below also centres the text vertically.
            rllp = new RelativeLayout.LayoutParams(-2, -1);
            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setId(id = 503316482);
            viewMap.put("titleViewTextViewText", id);
            textView.setTextColor(ThemeResources.getColor(context, "bqmm_titletext_tc", 0xffffffff));
            textView.setTextSize(ThemeResources.getTextSize(context, "bqmm_title_text_size", 19));
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A marquee only scrolls while its TextView is focused or selected, so both focus
            // flags are needed for long titles to scroll.
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setGravity(Gravity.CENTER);
            // Marquee ellipsizing only works on a single-line TextView.
            textView.setSingleLine();
            textView.setLayoutParams(rllp);
            titleBar.addView(textView);
        }

        FrameLayout frameLayout;
        {
            // The wrap-sized frame on the right stacks its children; the one added later draws on
            // top.
            frameLayout = new FrameLayout(context);
            rllp = new RelativeLayout.LayoutParams(-2, -2);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            rllp.setMargins(0, 0, DensityUtil.dip2px(context, 15.0F), 0);
            frameLayout.setLayoutParams(rllp);

            ImageView right = new ImageView(context);
            right.setId(id = 503316483);
            viewMap.put("titleViewImageViewAdd", id);
            rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 30.0F),
                    DensityUtil.dip2px(context, 30.0F));
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            rllp.setMargins(0, 0, DensityUtil.dip2px(context, 15.0F), 0);
            right.setBackgroundResource(ThemeResources.getIdentifier(context, "drawable", "bqmm_setting2x"));
            // Starts hidden, like the sort label, so the right slot is empty until a caller
            // reveals one of them by id.
            right.setVisibility(View.GONE);
            right.setLayoutParams(rllp);

            TextView sort = new TextView(context);
            sort.setId(id = 503316484);
            viewMap.put("titleViewTextViewSort", id);
            rllp = new RelativeLayout.LayoutParams(-2, -2);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            rllp.setMargins(0, 0, DensityUtil.dip2px(context, 15.0F), 0);
            sort.setTextSize(ThemeResources.getTextSize(context, "bqmm_sort_button_text_size",
                    20));
            sort.setTextColor(ThemeResources.getColor(context, "bqmm_sort_button_color",
                    0xffffffff));
            sort.setVisibility(View.GONE);
            sort.setLayoutParams(rllp);

            frameLayout.addView(sort);
            frameLayout.addView(right);
            titleBar.addView(frameLayout);
        }

        // Callers fetch this map with getTag() and then use findViewById with its values.
        titleBar.setTag(viewMap);

        return titleBar;
    }

    @SuppressLint("NewApi")
    public static View createStoreList(Context context) {
        Map<String, Integer> viewMap = new HashMap<String, Integer>();

        LinearLayout listViewRoot;
        LinearLayout.LayoutParams lllp;

        /* Store list root */
        {
            listViewRoot = new LinearLayout(context);
            // Each id is set before it is registered, so the map reads the value back with
            // getId().
            listViewRoot.setId(520093697);
            viewMap.put("storeListViewRoot", listViewRoot.getId());
            lllp = new LinearLayout.LayoutParams(-1, -1);
            listViewRoot.setOrientation(LinearLayout.VERTICAL);
            listViewRoot.setBackgroundColor(Color.WHITE);
            listViewRoot.setLayoutParams(lllp);
        }

        /* Title view for store list */
        {
            // The title bar keeps its own tag map, and this screen's map stores only the title
            // bar's id, so to reach the back button or title text, callers read titleView's tag.
            View titleView = createTitleBar(context);
            titleView.setId(520093698);
            viewMap.put("storeListViewTitleView", titleView.getId());
            listViewRoot.addView(titleView);
        }

        /* Failed load layout for store list */
        {
            ErrorLayout failedLoadLayout = new ErrorLayout(context);
            failedLoadLayout.setId(520093699);
            viewMap.put("storeListFailedlLoadLayout", failedLoadLayout.getId());
            failedLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            // Hidden at first; when shown, its MATCH_PARENT height takes the space left below the
            // title.
            failedLoadLayout.setVisibility(View.GONE);
            listViewRoot.addView(failedLoadLayout);
        }

        /* Expandable list view */
        {
            // A relative container lets the empty layout sit over the list at the same size.
            RelativeLayout rlayout = new RelativeLayout(context);
            rlayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

            ExpandableListView listView = new ExpandableListView(context);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1, -1);
            // Removing the default divider and group arrow leaves separation to the 2 px divider
            // that each row built by createListItem and createGroupItem draws.
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(false);
            listView.setScrollingCacheEnabled(true);
            listView.setGroupIndicator(null);
            listView.setId(520093700);
            viewMap.put("storeListExpandableListView", listView.getId());
            listView.setLayoutParams(rllp);
            rlayout.addView(listView);

            EmptyLayout emptyLayout = new EmptyLayout(context);
            rllp = new RelativeLayout.LayoutParams(-1, -1);
            emptyLayout.setId(520093701);
            viewMap.put("storeListEmptyLayout", emptyLayout.getId());
            emptyLayout.setLayoutParams(rllp);
            // Added after the list, so it draws over the list whenever it is visible.
            rlayout.addView(emptyLayout);

            listViewRoot.addView(rlayout);
        }

        // The map holds six entries: the root, the title bar, the error panel, the list and the
        // empty layout.
        listViewRoot.setTag(viewMap);

        return listViewRoot;
    }

    // Store banner: error placeholder, view pager, caption and page indicator points
    public static View createBanner(Context context) {
        Map<String, Integer> viewMap = new HashMap<String, Integer>();

        RelativeLayout rlayout = new RelativeLayout(context);
        // AbsListView.LayoutParams suits a view placed as a row or header inside a list view.
        rlayout.setLayoutParams(new AbsListView.LayoutParams(-1, -1));

        ImageView errorImage = new ImageView(context);
        errorImage.setId(553648129);
        viewMap.put("bannerImageViewError", errorImage.getId());
        RelativeLayout.LayoutParams rllp;
        // The height is the screen width divided by 1.8 and truncated to an int; for example, 1080
        // / 1.8 gives 600 px.
        rllp = new RelativeLayout.LayoutParams(-1, (int) (DensityUtil.getScreenWidth(context) / 1.8));
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorImage.setLayoutParams(rllp);
        // A translucent grey placeholder at the pager's size, left visible wherever the pager
        // draws nothing.
        errorImage.setBackgroundColor(0xddBCBCBC);
        rlayout.addView(errorImage);

        ViewPager mViewPager = new ViewPager(context);
        rllp = new RelativeLayout.LayoutParams(-1, (int) (DensityUtil.getScreenWidth(context) / 1.8));
        mViewPager.setId(553648130);
        viewMap.put("bannerViewPager", mViewPager.getId());
        mViewPager.setLayoutParams(rllp);
        // Same height as the placeholder and added after it, so the pager covers it.
        rlayout.addView(mViewPager);

        LinearLayout layout1 = new LinearLayout(context);
        rllp = new RelativeLayout.LayoutParams(-1, -2);
        // Pinning the column to the pager's bottom edge overlays the caption and points on the
        // lower part of the banner.
        rllp.addRule(RelativeLayout.ALIGN_BOTTOM, mViewPager.getId());
        layout1.setOrientation(LinearLayout.VERTICAL);
        layout1.setLayoutParams(rllp);

        TextView bannerTextView = new TextView(context);
        bannerTextView.setId(553648131);
        viewMap.put("bannerTextViewText", bannerTextView.getId());
        bannerTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        bannerTextView.setGravity(Gravity.CENTER);
        bannerTextView.setTextColor(0xffffffff);
        bannerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The caption is hidden until a caller shows it.
        bannerTextView.setVisibility(View.GONE);
        layout1.addView(bannerTextView);

        RadioGroup bannerRadioGroup = new RadioGroup(context);
        bannerRadioGroup.setId(553648132);
        viewMap.put("bannerRadioGroupPoints", bannerRadioGroup.getId());
        // This call keeps the vertical orientation set on layout1 above, so the caption sits above
        // the points row.
        layout1.setOrientation(LinearLayout.VERTICAL);
        bannerRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        bannerRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        // The points row spans the full width, is 10 dp tall and centres its buttons horizontally.
        bannerRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                -1, DensityUtil.dip2px(context, 10.0F)));
        layout1.addView(bannerRadioGroup);

        rlayout.addView(layout1);

        rlayout.setTag(viewMap);

        return rlayout;
    }

    // Store list item: cover image, "new" badge, download button and text content
    @SuppressLint("NewApi")
    public static View createListItem(Context context) {
        Map<String, Integer> viewMap = new HashMap<String, Integer>();

        RelativeLayout.LayoutParams rllp;
        LinearLayout
                .LayoutParams lllp;

        RelativeLayout rlayout = new RelativeLayout(context);
        // The row matches the list's width and wraps its height.
        rlayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        rlayout.setBackgroundDrawable(DrawableFactory
                .createCheckableSelector(context));
        rlayout.setId(570425345);
        viewMap.put("listItemRoot", rlayout.getId());

        ImageView imageView = new ImageView(context);
        // The cover is 63 dp square with 15 dp on every side, so the row is about 93 dp tall
        // before the divider.
        rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 63.0F),
                DensityUtil.dip2px(context, 63.0F));
        rllp.setMargins(DensityUtil.dip2px(context, 15.0F),
                DensityUtil.dip2px(context, 15.0F), DensityUtil.dip2px(context, 15.0F),
                DensityUtil.dip2px(context, 15.0F));
        imageView.setLayoutParams(rllp);
        imageView.setId(570425346);
        viewMap.put("listItemImageView", imageView.getId());
        rlayout.addView(imageView);

        // The 40 dp badge has a 10 dp left margin against the cover's 15 dp; it is added after the
        // cover, so it draws over the cover's top-left corner.
        ImageView newImageView = new ImageView(context);
        newImageView.setId(570425347);
        viewMap.put("listItemImageViewNewEmoji", newImageView.getId());
        rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 40.0F),
                DensityUtil.dip2px(context, 40.0F));
        rllp.setMargins(DensityUtil.dip2px(context, 10.0F), 0, 0, 0);
        rllp.addRule(RelativeLayout.ALIGN_TOP);
        newImageView.setLayoutParams(rllp);
        newImageView.bringToFront();
        newImageView.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_new3x.png",
                context));
        rlayout.addView(newImageView);

        DownloadButton tb;
        {
            tb = new DownloadButton(context);
            // The 65 by 35 dp button sits against the right edge with a 10 dp margin and is
            // centred vertically.
            rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 65.0F),
                    DensityUtil.dip2px(context, 35.0F));
            tb.setId(570425348);
            viewMap.put("listItemButtonDownload", tb.getId());
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            rllp.setMargins(0, 0, DensityUtil.dip2px(context, 10.0F), 0);
            // The fixed colour is the idle text colour; the downloading colour comes from
            // ThemeResources, with white passed as the last argument.
            tb.setTextColor(0xff36CAB6);
            tb.setGravity(Gravity.CENTER);
            tb.setDownloadingTextColor(ThemeResources.getColor(context,
                    "bqmm_download_button_text_color_downloading", 0xffffffff));
            tb.setBackgroundDrawable(DrawableFactory
                    .createTransparentSelector(context));
            tb.setLayoutParams(rllp);
            rlayout.addView(tb);
        }

        // divider
        {
            TextView divider = new TextView(context);
            // The height of 2 is raw pixels and does not go through dip2px, so the line stays 2 px
            // on every density.
            rllp = new RelativeLayout.LayoutParams(-1, 2);
            // BELOW needs the cover's id to be set already, and it counts the cover's 15 dp bottom
            // margin, so the divider sits at about 93 dp.
            rllp.addRule(RelativeLayout.BELOW, imageView.getId());
            rllp.setMargins(DensityUtil.dip2px(context, 10.0F), 0, DensityUtil.dip2px(context, 10.0F), 0);
            divider.setBackgroundColor(0xffBCBCBC);
            divider.setLayoutParams(rllp);
            rlayout.addView(divider);
        }

        LinearLayout l1;
        {
            l1 = new LinearLayout(context);
            rllp = new RelativeLayout.LayoutParams(-2, -2);
            l1.setId(570425349);
            viewMap.put("listItemLinearLayoutContent", l1.getId());

            rllp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The column is squeezed between the cover and the button, so both ids must be set
            // before these rules are added, or the rules would not attach to them.
            rllp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            rllp.addRule(RelativeLayout.LEFT_OF, tb.getId());
            rllp.setMargins(0, 0, DensityUtil.dip2px(context, 5.0F), 0);
            l1.setOrientation(LinearLayout.VERTICAL);
            l1.setLayoutParams(rllp);

            TextView textView = new TextView(context);
            lllp = new LinearLayout.LayoutParams(-2, -2);
            textView.setSingleLine(true);
            // Long titles stay on one line and end with an ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setId(570425350);
            viewMap.put("listItemTextViewTitle", textView.getId());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setTextColor(0xff303030);
            textView.setLayoutParams(lllp);
            l1.addView(textView);

            textView = new TextView(context);
            lllp = new LinearLayout.LayoutParams(-2, -2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xffBCBCBC);
            // The introduction can wrap to at most two lines.
            textView.setMaxLines(2);
            textView.setId(570425351);
            viewMap.put("listItemTextViewIntroduction", textView.getId());
            lllp.setMargins(0, DensityUtil.dip2px(context, 5.0F), 0, 0);
            textView.setLayoutParams(lllp);
            l1.addView(textView);

            textView = new TextView(context);
            lllp = new LinearLayout.LayoutParams(-2, -2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xff9A9A9A);
            // The time line is hidden until a caller shows it; its 5 dp top margin applies only
            // then.
            textView.setVisibility(View.GONE);
            textView.setId(570425352);
            viewMap.put("listItemTextViewTime", textView.getId());
            lllp.setMargins(0, DensityUtil.dip2px(context, 5.0F), 0, 0);
            textView.setLayoutParams(lllp);
            l1.addView(textView);
            rlayout.addView(l1);
        }

        // The map holds seven entries: the root, the cover, the badge, the button, the content
        // column and the title and introduction text views, with the time text view making an
        // eighth.
        rlayout.setTag(viewMap);

        return rlayout;
    }

    /**
     * Group header row: a grey title with 14 dp margins, followed by a 2 px divider.
     */
    public static View createGroupItem(Context context) {
        Map<String, Integer> viewMap = new HashMap<String, Integer>();

        RelativeLayout l1;
        RelativeLayout.LayoutParams rllp;

        // group title
        {
            l1 = new RelativeLayout(context);
            // Uses AbsListView params because this view is returned as an expandable list's group
            // row.
            AbsListView.LayoutParams llp = new AbsListView.LayoutParams(-1, -2);
            l1.setBackgroundColor(0xffffffff);
            l1.setLayoutParams(llp);
            TextView textView = new TextView(context);
            rllp = new RelativeLayout.LayoutParams(-1, -2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(0xff6F6F6F);
            textView.setId(570425353);
            viewMap.put("groupItmeTextViewTitle", textView.getId());
            rllp.setMargins(DensityUtil.dip2px(context, 14.0F),
                    DensityUtil.dip2px(context, 14.0F), DensityUtil.dip2px(context, 14.0F),
                    DensityUtil.dip2px(context, 14.0F));
            textView.setLayoutParams(rllp);
            l1.addView(textView);
        }

        // divider
        {
            TextView divider = new TextView(context);
            rllp = new RelativeLayout.LayoutParams(-1, 2);
            // The anchor id is read back from the map and unboxed, so the key must match the one
            // used above exactly; a missing key would throw a NullPointerException during
            // unboxing.
            rllp.addRule(RelativeLayout.BELOW, viewMap.get("groupItmeTextViewTitle"));
            rllp.setMargins(DensityUtil.dip2px(context, 10.0F), 0, DensityUtil.dip2px(context, 10.0F), 0);
            divider.setBackgroundColor(0xffBCBCBC);
            divider.setLayoutParams(rllp);
            l1.addView(divider);
        }

        l1.setTag(viewMap);
        return l1;
    }

    /**
     * Error or loading panel: a centred column whose top box holds a failure image and a spinner,
     * with a two-line message below.
     */
    @SuppressLint("NewApi")
    public static View createErrorLayout(Context context) {
        Map<String, Integer> viewMap = new HashMap<String, Integer>();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(587202561);
        viewMap.put("errorLayoutRoot", relativeLayout.getId());
        // Plain ViewGroup.LayoutParams that fill the parent both ways, with no rules tied to a
        // particular parent type.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        relativeLayout.setBackgroundColor(0xffebebeb);

        RelativeLayout.LayoutParams rllp;
        LinearLayout
                .LayoutParams lllp;

        // The column wraps its content and is centred in the grey root.
        LinearLayout l1 = new LinearLayout(context);
        rllp = new RelativeLayout.LayoutParams(-2, -2);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        l1.setOrientation(LinearLayout.VERTICAL);
        l1.setLayoutParams(rllp);

        // The image and the spinner share this box; the spinner is centred horizontally and the
        // image sits at the top-left.
        RelativeLayout rlayout = new RelativeLayout(context);
        lllp = new LinearLayout.LayoutParams(-1, -1);
        lllp.gravity = Gravity.CENTER_HORIZONTAL;
        rlayout.setLayoutParams(lllp);

        ImageView imageView = new ImageView(context);
        rllp = new RelativeLayout.LayoutParams(-2, -2);
        imageView.setId(587202562);
        viewMap.put("errorLayoutImageView", imageView.getId());
        imageView.setContentDescription(null);
        imageView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_failload.png",
                context));
        // Starts hidden while the spinner shows, so a new panel appears in its loading state until
        // a caller swaps the two.
        imageView.setVisibility(View.GONE);
        imageView.setLayoutParams(rllp);
        rlayout.addView(imageView);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(587202563);
        viewMap.put("errorLayoutProgress", progressBar.getId());
        rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 30.0F),
                DensityUtil.dip2px(context, 30.0F));
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBar.setLayoutParams(rllp);
        rlayout.addView(progressBar);

        l1.addView(rlayout);

        TextView textView = new TextView(context);
        lllp = new LinearLayout.LayoutParams(-2, -2);
        lllp.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setId(587202564);
        viewMap.put("errorLayoutTextView", textView.getId());
        lllp.setMargins(0, DensityUtil.dip2px(context, 10.0F), 0, 0);
        // Always reserving two lines keeps the column the same height whether the message is short
        // or long, so the centred block does not jump.
        textView.setLines(2);
        textView.setTextColor(0xffBCBCBC);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(lllp);
        l1.addView(textView);

        relativeLayout.addView(l1);

        // Callers look up the root, the image, the progress bar and the text through this map.
        relativeLayout.setTag(viewMap);

        return relativeLayout;
    }
}
