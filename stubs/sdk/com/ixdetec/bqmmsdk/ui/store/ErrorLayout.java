// Stand-in for the sticker SDK's error/failed-load layout (not in the tree): a centred message
// telling that the stickers could not be loaded. The store, declaration and detail layouts use it.
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.ThemeResources;

public class ErrorLayout extends LinearLayout {
    private final TextView message;

    public ErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ThemeResources.getTextSize(context, "bqmm_shop_network_error_text_size", 18));
        message.setTextColor(ThemeResources.getColor(context, "bqmm_shop_network_error_text_color", 0xffbcbcbc));
        message.setText(ThemeResources.getString(context, "bqmm_shop_network_error_text",
                "Network error, please try again", null));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }
}
