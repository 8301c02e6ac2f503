/*
 * Builds the emoji store views in code: a package detail screen, two kinds of grid cell and a
 * single emoji detail screen. Each public builder creates a fresh view tree and gives the views a
 * caller needs a fixed id from its own block: 0x1A… for the package detail, 0x1B… for grid cells
 * and 0x1D… for the single detail. It records each name and id in a HashMap and stores that map as
 * the root's tag. A caller can read the tag, look up a name and pass the id to findViewById on the
 * returned root. Text is read from the static StringsLoader.strings, so that field must be
 * non-null before the two detail builders run.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.emoji.ui.StringsLoader;
import util.DensityUtil;
import com.ixdetec.bqmmsdk.ui.store.ErrorLayout;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.InnerGridView;
import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the emoji views in code. Each root view is tagged with a map from view name to view id.
 */
public class EmojiViewFactory {
    /**
     * Returns a vertical LinearLayout with three children: a title bar, an error layout that
     * starts hidden, and a ScrollView. The ScrollView's single child stacks the banner image, the
     * package row, the introduction text, a captioned divider, the grid and two closing text
     * lines. Views the caller fills later get an id and a map entry, while decorative ones such as
     * the divider strokes get neither. Every call reuses the same ids, so a name resolves to one
     * view only when the lookup starts from the root this call returned.
     */
    @SuppressLint("NewApi")
    public static View createEmojiDetailView(Context context) {
        // Name-to-id table that becomes the root's tag; keys are matched by exact string, so they
        // must stay spelled exactly as written here for any code that reads them.
        final Map<String, Integer> resourceIds = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        root.setBackgroundColor(-1);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(layoutParam);

        final View titleView = StoreLayouts.createTitleBar(context);
        // Each view gets its id before its map entry is written, because the entry stores getId();
        // reading it before setId would store View.NO_ID. The same order is kept for every
        // registered view below.
        titleView.setId(0x1A000001);
        resourceIds.put("emojiDetailTitleView", titleView.getId());
        root.addView(titleView);

        ErrorLayout emojiDetailFailedLoad = new ErrorLayout(context);
        emojiDetailFailedLoad.setId(0x1A000002);
        resourceIds.put("emojiDetailFailedlLoadLayout", emojiDetailFailedLoad.getId());

        // RelativeLayout and LinearLayout both inherit MATCH_PARENT from ViewGroup.LayoutParams,
        // so these constants give a LinearLayout params object that fills both directions.
        layoutParam = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emojiDetailFailedLoad.setLayoutParams(layoutParam);
        // GONE keeps the error layout out of measurement and layout, so at first it takes no space
        // below the title bar.
        emojiDetailFailedLoad.setVisibility(View.GONE);
        root.addView(emojiDetailFailedLoad);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A ScrollView takes a single direct child, so all scrolling content goes into this
        // vertical LinearLayout; its height wraps its content so the ScrollView can scroll when
        // the column is taller than the view.
        LinearLayout scrollViewChild = new LinearLayout(context);
        scrollViewChild.setOrientation(LinearLayout.VERTICAL);
        scrollViewChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        ImageView titleImageView = new ImageView(context);
        // Banner height is the screen width divided by 1.8, truncated by the int cast: a width of
        // 1080 gives 600, and 1000 gives 555.55, stored as 555.
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (DensityUtil.getScreenWidth(context) / 1.8));
        titleImageView.setId(0x1A000003);
        resourceIds.put("emojiDetailImageViewTitle", titleImageView.getId());
        // FIT_XY stretches the picture to the full width and the computed height without keeping
        // its own aspect ratio.
        titleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        titleImageView.setLayoutParams(layoutParam);
        scrollViewChild.addView(titleImageView);

        RelativeLayout packageInformation = new RelativeLayout(context);
        // Fixed-height row sized through dip2px(58), with 14 of horizontal padding on each side;
        // its children are placed by RelativeLayout rules inside that padding.
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 58f));
        packageInformation.setPadding(DensityUtil.dip2px(context, 14f), 0, DensityUtil.dip2px(context, 14), 0);
        packageInformation.setLayoutParams(layoutParam);

        TextView textViewTitle = new TextView(context);
        textViewTitle.setId(0x1A000004);
        resourceIds.put("emojiDetailPackageTitle", textViewTitle.getId());
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Title sits at the left edge, vertically centred in the row.
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textViewTitle.setTextColor(0xff303030);
        textViewTitle.setLayoutParams(relativeLayoutParam);
        packageInformation.addView(textViewTitle);

        Button packageTypeButton = new Button(context);
        packageTypeButton.setId(0x1A000005);
        resourceIds.put("emojiDetailPackageType", packageTypeButton.getId());
        relativeLayoutParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(context, 24f));
        // Type badge centred in the row at a fixed height of dip2px(24), with width wrapping its
        // text; it starts GONE, so it takes no room until made visible.
        relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        packageTypeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        packageTypeButton.setTextColor(0xffacacac);
        packageTypeButton.setVisibility(View.GONE);
        packageTypeButton.setLayoutParams(relativeLayoutParam);
        packageInformation.addView(packageTypeButton);

        DownloadButton buttonDownload = new DownloadButton(context);
        buttonDownload.setId(0x1A000006);
        resourceIds.put("emojiDetailButtonDownload", buttonDownload.getId());
        // Download button is pinned to the row's right edge at a fixed 65 by 35 size and centred
        // vertically.
        relativeLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 65f), DensityUtil.dip2px(context, 35f));
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Background comes from DrawableFactory's transparent selector instead of the default
        // button drawable; a separate text colour for the downloading state is read from
        // ThemeResources by key, with Color.WHITE passed as the last argument.
        buttonDownload.setBackgroundDrawable(DrawableFactory.createTransparentSelector(context));
        buttonDownload.setGravity(17);
        buttonDownload.setPadding(0, 0, 0, 0);
        buttonDownload.setTextColor(0xff36cab6);
        buttonDownload.setDownloadingTextColor(ThemeResources.getColor(context, "bqmm_download_button_text_color_downloading", Color.WHITE));
        buttonDownload.setLayoutParams(relativeLayoutParam);

        packageInformation.addView(buttonDownload);
        scrollViewChild.addView(packageInformation);

        TextView textView = new TextView(context);
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xffbcbcbc);
        // setLineSpacing adds 5 pixels between lines and keeps the multiplier at 1, so the extra
        // gap is fixed and does not grow with text size.
        textView.setLineSpacing(5, 1);
        textView.setPadding(DensityUtil.dip2px(context, 14), 0, DensityUtil.dip2px(context, 14), 0);
        textView.setId(0x1A000007);
        resourceIds.put("emojiDetailTextViewIntroduction", textView.getId());
        textView.setLayoutParams(layoutParam);
        scrollViewChild.addView(textView);

        // Captioned divider: a centred caption with a one-pixel stroke on each side, built as a
        // RelativeLayout so the strokes can be placed relative to the caption.
        RelativeLayout titleLine = new RelativeLayout(context);
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, DensityUtil.dip2px(context, 20f), 0, 0);
        titleLine.setPadding(DensityUtil.dip2px(context, 14f), 0, DensityUtil.dip2px(context, 14f), 0);
        titleLine.setLayoutParams(layoutParam);

        TextView textViewTitleLineMid = new TextView(context);
        // The caption needs its id before the strokes are built, because their LEFT_OF and
        // RIGHT_OF rules read it through getId().
        textViewTitleLineMid.setId(0x1A000008);
        resourceIds.put("emojiDetailTextViewLineMid", textViewTitleLineMid.getId());
        relativeLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewTitleLineMid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textViewTitleLineMid.setTextColor(0xffbcbcbc);
        textViewTitleLineMid.setText(StringsLoader.strings.longPressPreview);
        textViewTitleLineMid.setLayoutParams(relativeLayoutParam);
        titleLine.addView(textViewTitleLineMid);

        TextView textViewTitleLineLeft = new TextView(context);
        // MATCH_PARENT width combined with LEFT_OF makes this stroke run from the row's left
        // padding edge to the caption's left side, less the 10 right margin, at a height of 1
        // pixel.
        relativeLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParam.addRule(RelativeLayout.LEFT_OF, textViewTitleLineMid.getId());
        relativeLayoutParam.setMargins(0, 0, DensityUtil.dip2px(context, 10f), 0);
        textViewTitleLineLeft.setBackgroundColor(0xffbcbcbc);
        textViewTitleLineLeft.setLayoutParams(relativeLayoutParam);
        titleLine.addView(textViewTitleLineLeft);

        TextView textViewTitleLineRight = new TextView(context);
        // Mirror of the left stroke: RIGHT_OF the caption with a 10 left margin, stretching to the
        // right padding edge.
        relativeLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParam.addRule(RelativeLayout.RIGHT_OF, textViewTitleLineMid.getId());
        relativeLayoutParam.setMargins(DensityUtil.dip2px(context, 10f), 0, 0, 0);
        textViewTitleLineRight.setBackgroundColor(0xffbcbcbc);
        textViewTitleLineRight.setLayoutParams(relativeLayoutParam);
        titleLine.addView(textViewTitleLineRight);
        scrollViewChild.addView(titleLine);

        // Grid of the package's emojis, centred horizontally, with 14 padding on all sides, no
        // vertical scroll bar and a WRAP_CONTENT height inside the scrolling column.
        InnerGridView gridView = new InnerGridView(context);
        gridView.setId(0x1A000009);
        resourceIds.put("emojiDetailGridview", gridView.getId());
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        gridView.setPadding(DensityUtil.dip2px(context, 14), DensityUtil.dip2px(context, 14), DensityUtil.dip2px(context, 14),
                DensityUtil.dip2px(context, 14));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setScrollingCacheEnabled(true);
        gridView.setLayoutParams(layoutParam);
        scrollViewChild.addView(gridView);

        TextView textViewCopyright = new TextView(context);
        // After 0x1A000009 the ids continue with 0x1A000010 and 0x1A000011; findViewById matches
        // exact values, so they only have to differ from the other ids in this tree.
        textViewCopyright.setId(0x1A000010);
        resourceIds.put("emojiDetailTextViewCopyright", textViewCopyright.getId());
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewCopyright.setLayoutParams(layoutParam);
        textViewCopyright.setTextColor(0xffbcbcbc);
        textViewCopyright.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textViewCopyright.setText(StringsLoader.strings.copyright);
        textViewCopyright.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewCopyright.setPadding(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20),
                DensityUtil.dip2px(context, 10));
        scrollViewChild.addView(textViewCopyright);

        // Terms text in a larger size and its own colour, registered in the map so the caller can
        // reach it; padding is smaller above (5) than below (20).
        TextView textViewDeclaration = new TextView(context);
        textViewDeclaration.setId(0x1A000011);
        resourceIds.put("emojiDetailTextViewDeclaration", textViewDeclaration.getId());
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewDeclaration.setLayoutParams(layoutParam);
        textViewDeclaration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewDeclaration.setText(StringsLoader.strings.serviceTerms);
        textViewDeclaration.setTextColor(0xff000080);
        textViewDeclaration.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewDeclaration.setPadding(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 5),
                DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20));
        scrollViewChild.addView(textViewDeclaration);

        // The scroll column is attached after all its children are in place, and the tag goes on
        // the root because the root is what callers receive.
        scrollView.addView(scrollViewChild);
        root.addView(scrollView);
        root.setTag(resourceIds);
        return root;
    }

    /**
     * Builds one face-grid cell from three views: an outer RelativeLayout filling the cell, and an
     * inner one 80 tall with 5 padding on each side and a minimum width of 65. Inside sits a 65 by
     * 65 image cropped to fill. Only the image is registered, under "faceGridViewImageView". Each
     * call returns a new cell, so a grid adapter can call it once for each view it creates.
     */
    public static View createFaceGridItem(Context context) {
        final Map<String, Integer> resourceIds = new HashMap<>();
        RelativeLayout gridItemRootLayout = new RelativeLayout(context);
        // The root uses AbsListView.LayoutParams, the params type an AbsListView such as a
        // GridView uses for its child views.
        gridItemRootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        RelativeLayout gridItemLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relayoutLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 80f));
        gridItemLayout.setPadding(DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 5f),
                DensityUtil.dip2px(context, 5f));
        gridItemLayout.setMinimumWidth(DensityUtil.dip2px(context, 65f));
        gridItemLayout.setLayoutParams(relayoutLayoutParam);
        ImageView gridItemImageView = new ImageView(context);
        // The 5 padding at top and bottom leaves 70 of the inner layout's 80 in height, which
        // holds the 65 image; the image is held to the bottom edge and centred.
        relayoutLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 65f), DensityUtil.dip2px(context, 65f));
        relayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relayoutLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // CENTER_CROP scales the picture to cover the whole square and trims the overflow, so the
        // cell looks the same whatever the source's shape.
        gridItemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gridItemImageView.setId(0x1B000002);
        resourceIds.put("faceGridViewImageView", gridItemImageView.getId());
        gridItemImageView.setLayoutParams(relayoutLayoutParam);
        gridItemLayout.addView(gridItemImageView);
        gridItemRootLayout.addView(gridItemLayout);
        gridItemRootLayout.setTag(resourceIds);
        return gridItemRootLayout;
    }

    /**
     * Same structure as createFaceGridItem with smaller sizes: the inner layout is 60 tall and the
     * image 40 by 40. The image is aligned to the bottom, centred horizontally and registered
     * under "emojiGridViewImageView". The 5 padding at top and bottom leaves 50 of height, so the
     * bottom-aligned 40 image has 10 free above it.
     */
    public static View createEmojiGridItem(Context context) {
        final Map<String, Integer> resourceIds = new HashMap<>();
        RelativeLayout gridItemRootLayout = new RelativeLayout(context);
        gridItemRootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        RelativeLayout gridItemLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relayoutLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60f));
        gridItemLayout.setPadding(DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 5f),
                DensityUtil.dip2px(context, 5f));
        gridItemLayout.setMinimumWidth(DensityUtil.dip2px(context, 65f));
        gridItemLayout.setLayoutParams(relayoutLayoutParam);
        ImageView gridItemImageView = new ImageView(context);
        relayoutLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 40f), DensityUtil.dip2px(context, 40f));
        relayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relayoutLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gridItemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gridItemImageView.setId(0x1B000001);
        resourceIds.put("emojiGridViewImageView", gridItemImageView.getId());
        gridItemImageView.setLayoutParams(relayoutLayoutParam);
        gridItemLayout.addView(gridItemImageView);
        gridItemRootLayout.addView(gridItemLayout);
        gridItemRootLayout.setTag(resourceIds);
        return gridItemRootLayout;
    }

    /**
     * Returns a vertical LinearLayout: a title bar over a padded RelativeLayout holding a bottom
     * section and a centred message-text view. The bottom section has two blocks in one parent,
     * both reachable through the tag map. The first is a package-info block that starts GONE; the
     * second is a fixed-height error block aligned to the bottom. Most views are built first and
     * attached near the end, so their ids are set before any rule refers to them.
     */
    @SuppressLint("NewApi")
    public static View createSingleEmojiDetailView(Context context) {
        final Map<String, Integer> resourceIds = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Opaque white background for the whole screen.
        root.setBackgroundColor(0xffffffff);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(layoutParam);

        final View titleView = StoreLayouts.createTitleBar(context);
        titleView.setId(0x1D000001);
        resourceIds.put("singleEmojiDetailRootTitleView", titleView.getId());
        root.addView(titleView);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setPadding(DensityUtil.dip2px(context, 14), 0, DensityUtil.dip2px(context, 14), 0);
        relativeLayout.setLayoutParams(layoutParam);

        // Holds the bottom section; full width, with height wrapping its children.
        RelativeLayout innerRelativeLayout = new RelativeLayout(context);
        innerRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Package-info block, hidden at first; its three children are added only after all of them
        // are built.
        RelativeLayout emojiDetailbutomPackageInfo = new RelativeLayout(context);
        emojiDetailbutomPackageInfo.setId(0x1D000002);
        resourceIds.put("singleEmojiDetailButtomPackageInfo", emojiDetailbutomPackageInfo.getId());
        emojiDetailbutomPackageInfo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        emojiDetailbutomPackageInfo.setVisibility(View.GONE);
        innerRelativeLayout.addView(emojiDetailbutomPackageInfo);

        // Info row aligned to the bottom of the package-info block, with 10 of padding above and
        // below.
        RelativeLayout layoutPackageInfomation = new RelativeLayout(context);
        layoutPackageInfomation.setId(0x1D000003);
        resourceIds.put("singleEmojiDetailButtomLayout", layoutPackageInfomation.getId());
        RelativeLayout.LayoutParams relayoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutPackageInfomation.setPadding(0, DensityUtil.dip2px(context, 10f), 0, DensityUtil.dip2px(context, 10f));
        relayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutPackageInfomation.setLayoutParams(relayoutLayoutParam);

        ImageView loadingImageView = new ImageView(context);
        loadingImageView.setId(0x1D000004);
        resourceIds.put("singleEmojiDetailPackageImageView", loadingImageView.getId());
        // 55 by 55 package image at the row's left, centred vertically, with 5 margins above and
        // below.
        relayoutLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 55f), DensityUtil.dip2px(context, 55f));
        relayoutLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relayoutLayoutParam.setMargins(0, DensityUtil.dip2px(context, 5f), 0, DensityUtil.dip2px(context, 5f));
        loadingImageView.setLayoutParams(relayoutLayoutParam);
        layoutPackageInfomation.addView(loadingImageView);

        DownloadButton emojiDetailBtnStatus = new DownloadButton(context);
        emojiDetailBtnStatus.setId(0x1D000005);
        resourceIds.put("singleEmojiDetailButtonDownload", emojiDetailBtnStatus.getId());
        // Same right-pinned 65 by 35 download button as on the package detail screen, here with an
        // explicit text size of 14.
        relayoutLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 65f), DensityUtil.dip2px(context, 35f));
        relayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relayoutLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        emojiDetailBtnStatus.setBackgroundDrawable(DrawableFactory.createTransparentSelector(context));
        emojiDetailBtnStatus.setGravity(Gravity.CENTER);
        emojiDetailBtnStatus.setPadding(0, 0, 0, 0);
        emojiDetailBtnStatus.setTextColor(0xff36cab6);
        emojiDetailBtnStatus.setDownloadingTextColor(ThemeResources.getColor(context, "bqmm_download_button_text_color_downloading", Color.WHITE));
        emojiDetailBtnStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        emojiDetailBtnStatus.setLayoutParams(relayoutLayoutParam);
        layoutPackageInfomation.addView(emojiDetailBtnStatus);

        // Text column between the image and the button. Its RIGHT_OF and LEFT_OF rules read the
        // ids set on those two views above, so both ids must exist before the rules are added.
        LinearLayout emojiLinearLayout = new LinearLayout(context);
        relayoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emojiLinearLayout.setLayoutParams(relayoutLayoutParam);
        emojiLinearLayout.setOrientation(LinearLayout.VERTICAL);
        relayoutLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relayoutLayoutParam.addRule(RelativeLayout.RIGHT_OF, loadingImageView.getId());
        relayoutLayoutParam.addRule(RelativeLayout.LEFT_OF, emojiDetailBtnStatus.getId());
        relayoutLayoutParam.setMargins(0, 0, DensityUtil.dip2px(context, 2), 0);

        TextView emojidetailNameText = new TextView(context);
        emojidetailNameText.setId(0x1D000006);
        resourceIds.put("singleEmojiDetailTextViewName", emojidetailNameText.getId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emojidetailNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        emojidetailNameText.setTextColor(0xff303030);
        // valueOf("END") resolves to TruncateAt.END; an unknown name here would throw
        // IllegalArgumentException while the view is built.
        emojidetailNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emojidetailNameText.setGravity(Gravity.LEFT);
        // With a single line and an END ellipsis, a long name is cut with an ellipsis instead of
        // wrapping.
        emojidetailNameText.setSingleLine(true);
        emojidetailNameText.setLayoutParams(layoutParams);
        emojiLinearLayout.addView(emojidetailNameText);

        TextView buttomPackageInfoText = new TextView(context);
        buttomPackageInfoText.setId(0x1D000013);
        resourceIds.put("singleEmojiDetailTextViewInfo", buttomPackageInfoText.getId());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttomPackageInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        buttomPackageInfoText.setTextColor(0xffbcbcbc);
        buttomPackageInfoText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        // Package info takes up to two lines, and longer text ends in an ellipsis.
        buttomPackageInfoText.setMaxLines(2);
        buttomPackageInfoText.setGravity(Gravity.LEFT);
        buttomPackageInfoText.setLayoutParams(layoutParams2);
        emojiLinearLayout.addView(buttomPackageInfoText);
        layoutPackageInfomation.addView(emojiLinearLayout);

        TextView emojidetailSpliteline = new TextView(context);
        emojidetailSpliteline.setId(0x1D000007);
        resourceIds.put("singleEmojiDetailSpliteLine", emojidetailSpliteline.getId());
        // Two-pixel split line placed ABOVE the info row. Both end up in the package-info block,
        // and ABOVE needs that shared parent because RelativeLayout resolves rule ids among
        // siblings.
        relayoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        relayoutLayoutParam.addRule(RelativeLayout.ABOVE, layoutPackageInfomation.getId());
        emojidetailSpliteline.setBackgroundColor(0xffbcbcbc);
        emojidetailSpliteline.setLayoutParams(relayoutLayoutParam);

        ImageView newEmojiPrompt = new ImageView(context);
        newEmojiPrompt.setId(0x1D000008);
        resourceIds.put("singleEmojiDetailNewEmojiPrompt", newEmojiPrompt.getId());
        // New-emoji badge, 40 square, placed BELOW the split line and loaded from an asset image;
        // it starts GONE.
        relayoutLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 40f),
                DensityUtil.dip2px(context, 40f));
        relayoutLayoutParam.addRule(RelativeLayout.BELOW, emojidetailSpliteline.getId());
        newEmojiPrompt.setLayoutParams(relayoutLayoutParam);
        newEmojiPrompt.bringToFront();
        newEmojiPrompt.setVisibility(View.GONE);
        newEmojiPrompt.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_new3x.png", context));

        RelativeLayout emojiDetailButtomErrorLayout = new RelativeLayout(context);
        emojiDetailButtomErrorLayout.setId(0x1D000009);
        resourceIds.put("singleEmojiDetailButtomErrorLayout", emojiDetailButtomErrorLayout.getId());
        // Error block: 82 tall, aligned to the bottom of the inner layout it shares with the
        // package-info block.
        relayoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 82f));
        relayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        emojiDetailButtomErrorLayout.setLayoutParams(relayoutLayoutParam);
        emojiDetailButtomErrorLayout.setBackgroundColor(0xbcbcbc);
        innerRelativeLayout.addView(emojiDetailButtomErrorLayout);

        TextView boundaryLine = new TextView(context);
        relayoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        relayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, emojiDetailButtomErrorLayout.getId());
        boundaryLine.setBackgroundColor(0xffbcbcbc);
        boundaryLine.setLayoutParams(relayoutLayoutParam);
        emojiDetailButtomErrorLayout.addView(boundaryLine);

        // Horizontal row centred in the error block, holding an error icon and a message side by
        // side.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(0x1D000010);
        resourceIds.put("singleEmojiDetailButtomErrorLayoutLinearLayout", linearLayout.getId());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(param);
        emojiDetailButtomErrorLayout.addView(linearLayout);

        ImageView errorImage = new ImageView(context);
        LinearLayout.LayoutParams layoutParamError = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamError.gravity = Gravity.CENTER;
        errorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        errorImage.setLayoutParams(layoutParamError);
        errorImage.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_emoji_detail_error.png", context));
        linearLayout.addView(errorImage);

        TextView errorText = new TextView(context);
        LinearLayout.LayoutParams errorTextLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorTextLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        errorText.setGravity(Gravity.CENTER);
        errorTextLayoutParam.setMargins(DensityUtil.dip2px(context, 5), 0, 0, 0);
        errorText.setLayoutParams(errorTextLayoutParam);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The message is read from ThemeResources under a key, with StringsLoader's text and an
        // empty argument array also passed. The colour is read the same way, with a grey passed as
        // the last argument.
        errorText.setText(ThemeResources.getString(context, "bqmm_failed_get_package_text", StringsLoader.strings.getPackInfoFailed,
                new Object[0]));
        errorText.setTextColor(ThemeResources.getColor(context, "bqmm_failed_get_package_text_color", 0xffbcbcbc));
        linearLayout.addView(errorText);

        // Children are drawn in the order added: the info row first, then the badge and the split
        // line over it. The ABOVE and BELOW rules do not depend on this order, because
        // RelativeLayout resolves them when it measures.
        emojiDetailbutomPackageInfo.addView(layoutPackageInfomation);
        emojiDetailbutomPackageInfo.addView(newEmojiPrompt);
        emojiDetailbutomPackageInfo.addView(emojidetailSpliteline);

        relativeLayout.addView(innerRelativeLayout);

        RelativeLayout gifRelativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams gifRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gifRelativeParams.addRule(RelativeLayout.ABOVE, emojiDetailbutomPackageInfo.getId());
        gifRelativeLayout.setLayoutParams(gifRelativeParams);
        // Message-text view centred in its own full-size RelativeLayout and registered under
        // "singleEmojiDetailGifMovieView".
        BQMMMessageText BQMMMessageText = new BQMMMessageText(context);
        BQMMMessageText.setId(0x1D000011);
        resourceIds.put("singleEmojiDetailGifMovieView", BQMMMessageText.getId());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        BQMMMessageText.setLayoutParams(textParams);
        gifRelativeLayout.addView(BQMMMessageText);
        relativeLayout.addView(gifRelativeLayout);
        root.addView(relativeLayout);

        // The tag is set last, after every id has been recorded in the map.
        root.setTag(resourceIds);
        return root;
    }
}
