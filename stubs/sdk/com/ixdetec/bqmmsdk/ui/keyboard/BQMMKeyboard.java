// Stand-in for the sticker SDK's keyboard view (not in the tree): shows the stored packages (the
// SDK's EmojiPackage/Emoji tables) as tabs over a grid of their emojis, with a delete key. A picked
// small emoji goes to onEmojiInserted, a sticker to onEmojiSelected, the delete key to onDelete.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;

public class BQMMKeyboard extends LinearLayout {
    private KeyboardListener listener;
    private final List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
    private final LinearLayout pages;
    private final PagerSlidingTabStrip tabStrip;

    public BQMMKeyboard(Context context) {
        this(context, null);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pages = new LinearLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        int barHeight = (int) (context.getResources().getDisplayMetrics().density * 40);
        tabStrip = new PagerSlidingTabStrip(context);
        bar.addView(tabStrip, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        TextView delete = new TextView(context);
        delete.setText("\u232B");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        bar.addView(delete, new LayoutParams(barHeight * 3 / 2, LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    public void setKeyBoardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** (Re)loads the stored packages and shows the first one. */
    public void init() {
        packages.clear();
        tabStrip.removeAllTabs();
        for (EmojiPackage p : DataStore.getInstance(getContext()).findAll(EmojiPackage.class)) {
            if (KeyboardTabs.shows(p.getTab_type())) {
                packages.add(p);
            }
        }
        for (int i = 0; i < packages.size(); i++) {
            final int index = i;
            EmojiPackage p = packages.get(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(12, 0, 12, 0);
            tab.setText(p.getName() != null ? p.getName() : String.valueOf(i + 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPackage(index);
                }
            });
            tabStrip.addTab(tab);
        }
        showPackage(0);
    }

    private void showPackage(int index) {
        pages.removeAllViews();
        if (index >= packages.size()) {
            return;
        }
        tabStrip.setSelected(index);
        EmojiPackage p = packages.get(index);
        EmojiGridView grid = new EmojiGridView(getContext(), p.is_emoji() ? 7 : 4,
                new EmojiGridView.OnEmojiClick() {
                    @Override
                    public void onClick(Emoji emoji) {
                        if (listener == null) {
                            return;
                        }
                        if (emoji.isEmoji()) {
                            listener.onEmojiInserted(emoji);
                        } else {
                            listener.onEmojiSelected(emoji);
                        }
                    }
                });
        grid.setEmojis(p.getEmojis() != null ? p.getEmojis()
                : EmojiGridView.storedEmojis(getContext(), p.getGuid()));
        pages.addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Drops the listener and the pages. */
    public void release() {
        listener = null;
        pages.removeAllViews();
    }
}
