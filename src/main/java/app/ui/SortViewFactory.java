/*
 * Builds two views in code for a drag-to-reorder screen: the screen itself, and one row for its
 * list. createSortView stacks a title bar over a hint text and a DragSortListView.
 * createSortItemView lays out a row with an image on the left, a handle image on the right, a name
 * between them and a thin line underneath. The two methods are linked by one id: the handle's id
 * in each row is the value the list is constructed with. Both methods attach a map from string
 * keys to child ids as the returned root's tag, so callers can find children by key.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.dragsort.DragSortListView;

import app.emoji.ui.StringsLoader;
import util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class SortViewFactory {
    @SuppressLint("InlinedApi")
    public static View createSortView(Context context) {
        // Keys put here are what callers use to reach the title and the list, via the root's tag.
        Map<String, Integer> idMap = new HashMap();
        //布局整体布局
        LinearLayout content_linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams content_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content_linearLayout.setBackgroundColor(Color.WHITE);
        content_linearLayout.setOrientation(LinearLayout.VERTICAL);
        content_linearLayout.setLayoutParams(content_layoutParams);
        //布局标题
        View sort_layout_title = StoreLayouts.createTitleBar(context);
        sort_layout_title.setId(603979777);
        idMap.put("sortTitleView", sort_layout_title.getId());
        content_linearLayout.addView(sort_layout_title);
        // Inner column wraps its height and holds the grey hint above the list.
        LinearLayout sort_linearLayout = new LinearLayout(context);
        sort_linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams sort_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sort_linearLayout.setLayoutParams(sort_layoutParams);
        TextView sort_textView1 = new TextView(context);
        LinearLayout.LayoutParams sort_textView1_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // dpToPx turns density-independent units into pixels, so the 5 dp padding and the
        // 15/10/5/5 dp margins scale with screen density.
        sort_textView1.setPadding(DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5));
        sort_textView1_layoutParams.setMargins(DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5));
        // The hint text comes from the shared StringsLoader.strings table instead of a literal.
        sort_textView1.setText(StringsLoader.strings.sortHint);
        sort_textView1.setTextColor(0xffbcbcbc);
        sort_textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        sort_textView1.setLayoutParams(sort_textView1_layoutParams);
        sort_linearLayout.addView(sort_textView1);
        // the second argument is the id of the drag handle in each sort item view
        DragSortListView dragSortListView = new DragSortListView(context, 620756997);
        // The handle id passed to the constructor equals the id that createSortItemView gives
        // sortButton, so changing either value breaks dragging unless the other changes too.
        dragSortListView.setId(603979779);
        idMap.put("sortDragSortListView", dragSortListView.getId());
        LinearLayout.LayoutParams dragSortListView_layoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        dragSortListView.setPadding(DensityUtil.dpToPx(context,5),DensityUtil.dpToPx(context,5),DensityUtil.dpToPx(context,5),DensityUtil.dpToPx(context,5));
        dragSortListView_layoutParams.setMargins(DensityUtil.dpToPx(context,15), DensityUtil.dpToPx(context,5), DensityUtil.dpToPx(context,15), DensityUtil.dpToPx(context,5));
        // Dividers are turned off because each row draws its own 1-pixel line at the bottom.
        dragSortListView.setDividerHeight(0);
        dragSortListView.setVerticalScrollBarEnabled(false);
        dragSortListView.setLayoutParams(dragSortListView_layoutParams);
        sort_linearLayout.addView(dragSortListView);

        content_linearLayout.addView(sort_linearLayout);

        // Set after both puts, so the tag holds the title and list ids.
        content_linearLayout.setTag(idMap);
        return content_linearLayout;
    }
    /**
     * Returns a new row each call, with its own id map as the tag, so a caller can look up the
     * image, name, handle and line inside that row.
     */
    public static View createSortItemView(Context context){
        Map<String, Integer> idMap = new HashMap();
        RelativeLayout sort_item_relativeLayout=new RelativeLayout(context);
        // A list view expects AbsListView.LayoutParams on its rows. Full width, with the height
        // wrapping to the children.
        AbsListView.LayoutParams sort_item_relativeLayout_layoutParams=new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT
        );
        sort_item_relativeLayout.setBackgroundColor(Color.WHITE);
        sort_item_relativeLayout.setId(620756993);
        idMap.put("sortItemRelativeLayout", sort_item_relativeLayout.getId());
        sort_item_relativeLayout.setLayoutParams(sort_item_relativeLayout_layoutParams);
        ImageView sort_item_imageView=new ImageView(context);
        RelativeLayout.LayoutParams sort_item_imageView_layoutParams=new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context,50),DensityUtil.dpToPx(context,50)
        );
        sort_item_imageView_layoutParams.setMargins(DensityUtil.dpToPx(context,15),DensityUtil.dpToPx(context,15),DensityUtil.dpToPx(context,15),DensityUtil.dpToPx(context,15));
        sort_item_imageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sort_item_imageView_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // This second setMargins replaces the first one. The image ends up with 0 left and right
        // margins and 5 dp above and below, flush with the left edge.
        sort_item_imageView_layoutParams.setMargins(0,DensityUtil.dpToPx(context,5),0,DensityUtil.dpToPx(context,5));
        sort_item_imageView.setLayoutParams(sort_item_imageView_layoutParams);
        sort_item_imageView.setId(620756994);
        idMap.put("sortItemImageView", sort_item_imageView.getId());
        sort_item_relativeLayout.addView(sort_item_imageView);
        // Drag handle: a 25 by 10 dp image pinned to the right edge and centred vertically, drawn
        // from the asset bqmm_sort_button.png.
        ImageView sortButton=new ImageView(context);
        RelativeLayout.LayoutParams sortButton_layoutParams= new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context,25),DensityUtil.dpToPx(context,10)
        );
        // The id must be set before the name's LEFT_OF rule reads it below. Before setId, getId
        // returns View.NO_ID and the rule would point at nothing.
        sortButton.setId(620756997);
        idMap.put("sortItemImagesort", sortButton.getId());
        sortButton_layoutParams.setMargins(DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 15), 0, DensityUtil.dpToPx(context, 15));
        sortButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sortButton_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sortButton.setLayoutParams(sortButton_layoutParams);
        sortButton.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_sort_button.png",context));
        sort_item_relativeLayout.addView(sortButton);
        TextView sort_item_name=new TextView(context);
        // MATCH_PARENT is narrowed by the LEFT_OF and RIGHT_OF rules, so the name fills only the
        // gap between the image and the handle.
        RelativeLayout.LayoutParams sort_item_name_layoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT
        );
        sort_item_name.setId(620756995);
        idMap.put("sortItemTextViewName", sort_item_name.getId());
        sort_item_name_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sort_item_name_layoutParams.addRule(RelativeLayout.LEFT_OF,sortButton.getId());
        sort_item_name_layoutParams.addRule(RelativeLayout.RIGHT_OF,sort_item_imageView.getId());
        // Same as TruncateAt.END. Combined with single-line mode, a long name is cut with an
        // ellipsis at the end instead of wrapping.
        sort_item_name.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        sort_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        sort_item_name.setTextColor(0xff303030);
        sort_item_name.setSingleLine(true);
        sort_item_name.setGravity(Gravity.LEFT);
        sort_item_name_layoutParams.setMargins(DensityUtil.dpToPx(context,5),DensityUtil.dpToPx(context,5),DensityUtil.dpToPx(context,5),DensityUtil.dpToPx(context,5));
        sort_item_name.setLayoutParams(sort_item_name_layoutParams);
        sort_item_relativeLayout.addView(sort_item_name);
        //分割线
        TextView sort_item_spliteline=new TextView(context);
        sort_item_spliteline.setId(620756996);
        idMap.put("sortItemSpliteline", sort_item_spliteline.getId());
        // Height is 1 raw pixel, not dp, so the line stays one pixel thick at any density.
        RelativeLayout.LayoutParams sort_item_spliteline_layoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,1
        );
        // Placed below the image, which has 5 dp vertical margins, so the wrap-content row grows
        // to include the line under it.
        sort_item_spliteline_layoutParams.addRule(RelativeLayout.BELOW,sort_item_imageView.getId());
        sort_item_spliteline.setBackgroundColor(0xffbcbcbc);
        sort_item_spliteline.setLayoutParams(sort_item_spliteline_layoutParams);
        sort_item_relativeLayout.addView(sort_item_spliteline);

        // The row's tag maps the five keys to their ids, including the handle id shared with the
        // list.
        sort_item_relativeLayout.setTag(idMap);
        return sort_item_relativeLayout;
    }

}
