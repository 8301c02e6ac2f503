/*
 * Builds the settings screen and its list rows in code. The screen is a white column: a title bar
 * from StoreLayouts, then a scroll view holding a "downloaded" heading, an InnerListView and two
 * text buttons. createSettingItemView makes one row for that list: an image, a name, a delete
 * button and a bottom rule. Both methods use the same pattern of fixed ids, with a string-keyed id
 * map stored as the root's tag. Visible text comes from StringsLoader.strings.
 */
package app.ui;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.InnerListView;
import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.util.HashMap;
import java.util.Map;

import app.emoji.ui.StringsLoader;
import util.DensityUtil;

public class SettingViewLayouts {

    /**
     * Returns a new, unattached settings tree whose tag holds the id map for the title, the scroll
     * view, the list and both buttons.
     */
    public static View createSettingView(Context context) {
        LinearLayout.LayoutParams lp;
        Map<String, Object> idMap = new HashMap<String, Object>();
        int id;

        LinearLayout rootLinearLayout = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLinearLayout.setBackgroundColor(0xffffffff);
        rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        rootLinearLayout.setLayoutParams(lp);
        // setId replaces any id the title bar was given inside createTitleBar, so only this key
        // and id identify it.
        View emojiTitle = StoreLayouts.createTitleBar(context);
        id = 402653185;
        emojiTitle.setId(id);
        idMap.put("settingTitleView", id);
        rootLinearLayout.addView(emojiTitle);
        // A ScrollView accepts one direct child, so the heading, the list and the buttons are all
        // placed in a single vertical LinearLayout inside it.
        ScrollView settingScrollview = new ScrollView(context);
        LinearLayout.LayoutParams llp;
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        id = 402653186;
        settingScrollview.setId(id);
        idMap.put("settingScrollview", id);
        settingScrollview.setLayoutParams(llp);
        LinearLayout innerParentLinearLayout = new LinearLayout(context);
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        innerParentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        innerParentLinearLayout.setLayoutParams(llp);
        RelativeLayout parentRelativeLayout = new RelativeLayout(context);
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 14dp of side padding for the heading and the list.
        parentRelativeLayout.setPadding(DensityUtil.dipToPx(context, 14), 0,
                DensityUtil.dipToPx(context, 14), 0);
        parentRelativeLayout.setLayoutParams(llp);

        LayoutParams parentlp;

        TextView textViewHadDown = new TextView(context);
        parentlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        id = 402653201;
        textViewHadDown.setId(id);
        idMap.put("settingHadDownTitle", id);
        // 20dp above the heading and 10dp between the heading and the list.
        parentlp.setMargins(0, DensityUtil.dipToPx(context, 20), 0,
                DensityUtil.dipToPx(context, 10));
        textViewHadDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textViewHadDown.setTextColor(0xffbcbcbc);
        textViewHadDown.setText(StringsLoader.strings.downloadedEmojis);
        textViewHadDown.setLayoutParams(parentlp);
        parentRelativeLayout.addView(textViewHadDown);

        // The list is placed BELOW the heading, which needs the heading's id set first. Its
        // divider is removed and its divider height is 0, so no row separator is drawn unless a
        // row draws one itself.
        InnerListView innerListView = new InnerListView(context);
        id = 402653200;
        innerListView.setId(id);
        idMap.put("settingInnerListView", id);
        parentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentlp.addRule(RelativeLayout.BELOW, textViewHadDown.getId());

        innerListView.setCacheColorHint(Color.TRANSPARENT);
        innerListView.setDivider(null);
        innerListView.setDividerHeight(0);
        innerListView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        // TRANSCRIPT_MODE_NORMAL scrolls to the bottom when data changes, but only if the last
        // item was already on screen.
        innerListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        innerListView.setLayoutParams(parentlp);

        parentRelativeLayout.addView(innerListView);
        innerParentLinearLayout.addView(parentRelativeLayout);

        Button buttonCollection = new Button(context);
        id = 402653187;
        buttonCollection.setId(id);
        idMap.put("settingButtonCollection", id);
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A flat, full-width text button: transparent background, left-aligned 17sp text, 14dp
        // side and 10dp vertical padding.
        buttonCollection.setBackgroundColor(Color.TRANSPARENT);
        buttonCollection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        buttonCollection.setTextColor(0xff303030);
        buttonCollection.setGravity(Gravity.LEFT);
        buttonCollection.setText(StringsLoader.strings.favoriteEmojis);
        buttonCollection.setPadding(DensityUtil.dipToPx(context, 14),
                DensityUtil.dipToPx(context, 10), DensityUtil.dipToPx(context, 14),
                DensityUtil.dipToPx(context, 10));
        buttonCollection.setLayoutParams(llp);
        // INVISIBLE, not GONE, so the button still takes up its height in the column while it is
        // not shown.
        buttonCollection.setVisibility(View.INVISIBLE);
        innerParentLinearLayout.addView(buttonCollection);

        TextView textViewCollection = new TextView(context);
        // A one-pixel divider between the two buttons, also INVISIBLE, so it keeps its space.
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                1);
        textViewCollection.setLayoutParams(llp);
        textViewCollection.setBackgroundColor(0xffbcbcbc);
        textViewCollection.setVisibility(View.INVISIBLE);
        innerParentLinearLayout.addView(textViewCollection);

        Button buttonRecord = new Button(context);
        id = 402653188;
        buttonRecord.setId(id);
        idMap.put("settingButtonRecord", id);
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        buttonRecord.setBackgroundColor(Color.TRANSPARENT);
        buttonRecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        buttonRecord.setTextColor(0xff303030);
        buttonRecord.setGravity(Gravity.LEFT);
        buttonRecord.setText(StringsLoader.strings.downloadListTitle);
        buttonRecord.setPadding(DensityUtil.dipToPx(context, 14),
                DensityUtil.dipToPx(context, 10), DensityUtil.dipToPx(context, 14),
                DensityUtil.dipToPx(context, 10));
        buttonRecord.setLayoutParams(llp);
        // INVISIBLE as well, so the column's total height does not change when the buttons are
        // shown.
        buttonRecord.setVisibility(View.INVISIBLE);
        innerParentLinearLayout.addView(buttonRecord);

        settingScrollview.addView(innerParentLinearLayout);
        rootLinearLayout.addView(settingScrollview);
        rootLinearLayout.setTag(idMap);

        return rootLinearLayout;

    }

    public static View createSettingItemView(Context context) {
        LayoutParams lp;
        Map<String, Object> idMap = new HashMap<String, Object>();
        int id;
        RelativeLayout innerView = new RelativeLayout(context);
        // Uses AbsListView.LayoutParams because the row is handed to a list view, which reads its
        // children's params as that type.
        AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        innerView.setBackgroundColor(0xffffffff);
        // The id is set as a literal, and the same value is stored in the map.
        innerView.setId(402653189);
        idMap.put("settingItemRelativeLayout", 402653189);
        innerView.setLayoutParams(itemLp);

        ImageView image = new ImageView(context);
        lp = new LayoutParams(DensityUtil.dipToPx(context, 50),
                DensityUtil.dipToPx(context, 50));
        lp.setMargins(DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 15),
                DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 15));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // These are the margins that take effect: 5dp above and below a 50dp image, so a row is at
        // least 60dp tall.
        lp.setMargins(0, DensityUtil.dipToPx(context, 5), 0, DensityUtil.dipToPx(context, 5));
        image.setLayoutParams(lp);
        id = 402653190;
        image.setId(id);
        idMap.put("settingItemImageView", id);
        innerView.addView(image);

        // The delete button is 65x35dp, pinned to the right and centered vertically. Its text
        // color and background color come from the theme, and its background drawable comes from
        // DrawableFactory.
        Button deleteButton = new Button(context);
        lp = new LayoutParams(DensityUtil.dipToPx(context, 65),
                DensityUtil.dipToPx(context, 35));
        id = 402653191;
        deleteButton.setId(id);
        idMap.put("settingItemButtonDelete", id);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteButton.setText(StringsLoader.strings.remove);
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        deleteButton.setTextColor(ThemeResources.getColor(context, "bqmm_delete_button_text_color",
                0xffe98182));
        deleteButton.setBackgroundColor(ThemeResources.getColor(context, "bqmm_delete_button_background_color",
                Color.TRANSPARENT));
        deleteButton.setBackgroundDrawable(DrawableFactory.createDeleteButtonSelector(context));
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setLayoutParams(lp);
        innerView.addView(deleteButton);

        TextView tv = new TextView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        id = 402653192;
        tv.setId(id);
        idMap.put("settingItemTextViewName", id);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The name fills the gap between the image and the delete button. Both rules resolve by
        // id, so both views must get their ids before this point.
        lp.addRule(RelativeLayout.LEFT_OF, deleteButton.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, image.getId());
        // Single line with the end cut off: a name too long for the gap ends with an ellipsis.
        tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(0xff303030);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.LEFT);
        lp.setMargins(DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5),
                DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5));
        tv.setLayoutParams(lp);
        innerView.addView(tv);
        TextView line = new TextView(context);
        id = 402653193;
        line.setId(id);
        idMap.put("settingItemSpliteline", id);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // A one-pixel rule placed BELOW the image. RelativeLayout adds the image's 5dp bottom
        // margin, so the rule sits about 60dp down in the row.
        lp.addRule(RelativeLayout.BELOW, image.getId());
        line.setBackgroundColor(0xffbcbcbc);
        line.setLayoutParams(lp);
        innerView.addView(line);
        innerView.setTag(idMap);
        return innerView;
    }


}
