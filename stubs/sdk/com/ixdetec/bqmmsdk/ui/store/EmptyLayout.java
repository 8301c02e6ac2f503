// Stand-in for the sticker SDK's empty-list layout (not in the tree): a centred "no data" message.
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.ThemeResources;

public class EmptyLayout extends LinearLayout {
    public EmptyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(ThemeResources.getColor(context, "bqmm_no_data_text_color", 0xffbcbcbc));
        text.setText(ThemeResources.getString(context, "bqmm_no_data_text", "No data", null));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
