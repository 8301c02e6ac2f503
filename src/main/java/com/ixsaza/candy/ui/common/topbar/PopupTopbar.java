/*
 * A topbar whose center title, marked with an arrow icon, opens a drop-down list of titled items
 * below the bar and reports the tapped item to a listener. Tapping the title toggles the popup,
 * but only once a PopupDataSource is set. The popup is built lazily on first show from that
 * source's items and is then reused. PopupAdapter binds each PopupItem to a PopupItemHolder, whose
 * click calls back into the outer notifyItemSelected, which closes the popup and forwards the
 * item.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import decoration.DividerItemDecoration;
import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PopupTopbar extends DefaultTopbar {
    private ItemSelectListener listener;
    private PopupDataSource popupDataSource;
    private PopupView popupView;

    public PopupTopbar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The arrow sits at the right end of the title, spaced 10dp from the text after
        // dp-to-pixel conversion.
        getCenterText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow, 0);
        getCenterText().setCompoundDrawablePadding(ViewUtils.dpToPx(context, 10));
        getCenterText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data source a tap is ignored entirely, so the popup never opens.
                if (popupDataSource != null) {
                    if (isPopupShowing()) {
                        dismissPopup();
                    } else {
                        showPopup();
                    }
                }
            }
        });
    }

    private boolean isPopupShowing() {
        // Returns false before the first show, because the popup is created only then.
        return popupView != null && popupView.isShowing();
    }

    private void showPopup() {
        if (popupDataSource != null) {
            // The item list is read only here, so a data source set or changed after the first
            // show does not rebuild the popup.
            if (popupView == null) {
                popupView = new PopupView(getContext(), popupDataSource.getItems());
            }
            if (!popupView.isShowing()) {
                // The popup is anchored to the whole topbar, so the list drops below the bar
                // rather than below the title.
                popupView.showAsDropDown(this);
            }
        }
    }

    private void dismissPopup() {
        if (popupView != null && popupView.isShowing()) {
            popupView.dismiss();
        }
    }

    public ItemSelectListener getListener() {
        return listener;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public PopupDataSource getPopupDataSource() {
        return popupDataSource;
    }

    /**
     * Setting null stops taps on the title from toggling, but an already built popup is kept.
     */
    public void setPopupDataSource(PopupDataSource popupDataSource) {
        this.popupDataSource = popupDataSource;
    }

    private void notifyItemSelected(PopupItem popupItem) {
        // The popup is closed first, so it is already dismissed when the listener runs.
        dismissPopup();
        if (listener != null) {
            listener.onItemSelected(popupItem);
        }
    }

    public static class PopupItem {
        /**
         * Only title is shown in the list; the adapter never reads subtitle.
         */
        public String title;
        public String subtitle;
    }

    public static interface ItemSelectListener {
        public void onItemSelected(PopupItem item);
    }

    public static interface PopupDataSource {
        public List<PopupItem> getItems();
    }

    class PopupView extends PopupWindow {
        private List<PopupItem> items = new ArrayList<>();
        @BindView(R.id.popup_list)
        RecyclerView popupList;
        private View listView;

        public PopupView(Context context, List<PopupItem> popupItems) {
            // Width and height wrap the inflated list layout, and the final true makes the window
            // focusable, so it takes key input such as Back.
            super(LayoutInflater.from(context).inflate(R.layout.item_popup_list, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Preconditions.checkNotNull(popupItems);
            this.items = popupItems;

            // This changes the topbar's own background, not the popup's, and runs once, when the
            // popup is first built.
            PopupTopbar.this.setBackgroundColor(Color.TRANSPARENT);

            setUpList(context);
        }

        private void setUpList(Context context) {
            this.listView = this.getContentView().findViewById(R.id.popup_list);
            popupList = (RecyclerView) listView;
            // Any touch on the list closes the popup; the touch is not consumed
            this.listView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listView != null && listView.isShown()) {
                        PopupView.this.dismiss();
                    }
                    return false;
                }
            });

            popupList.setHasFixedSize(true);
            popupList.setLayoutManager(new FixedLinearLayoutManager(context));
            popupList.addItemDecoration(new DividerItemDecoration(context, 0, context.getResources().getDimensionPixelSize(R.dimen.default_divider_height), context.getResources().getColor(R.color.conversation_divider)));

            // The adapter holds the same list object handed over by the data source and reads it
            // at bind time.
            PopupAdapter adapter = new PopupAdapter(items);
            popupList.setAdapter(adapter);
        }

        private class PopupAdapter extends RecyclerView.Adapter {
            private List<PopupItem> items;

            public PopupAdapter(List<PopupItem> items) {
                this.items = items;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Logger.d("ROBIN", "onCreateViewHolder");
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topbar_popup_item, parent, false);
                PopupItemHolder holder = new PopupItemHolder(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Logger.d("ROBIN", "onBindViewHolder, position:" + position);
                // RecyclerView passes a position from 0 to getItemCount() - 1, which is
                // items.size() - 1.
                PopupItem item = items.get(position);
                ((PopupItemHolder) holder).bind(item);
            }

            @Override
            public int getItemCount() {
                Logger.d("ROBIN", "getItemCount");
                return items.size();
            }
        }

        private class PopupItemHolder extends RecyclerView.ViewHolder implements OnClickListener {
            public TextView titleView;
            /**
             * This is set by bind each time the holder is reused for another row, so a click
             * reports the row currently shown.
             */
            private PopupItem item;

            public PopupItemHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.popup_title);
                itemView.setOnClickListener(this);
            }

            public void bind(PopupItem item) {
                this.item = item;
                titleView.setText(item.title);
            }

            @Override
            public void onClick(View v) {
                // Reaches the enclosing PopupTopbar through the inner-class chain, closing the
                // popup and notifying its listener.
                notifyItemSelected(item);
            }
        }
    }
}
