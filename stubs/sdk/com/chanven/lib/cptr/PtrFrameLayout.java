/*
 * Stand-in for PtrFrameLayout of chanven's pull-to-refresh library (com.chanven.lib.cptr), which is
 * not served to this build: a FrameLayout around one content view. Pulling the content down past a
 * threshold, or autoRefresh(), begins a refresh (PtrHandler.onRefreshBegin) that refreshComplete()
 * ends; scrolling the content to its end, with load-more enabled, calls OnLoadMoreListener.loadMore
 * once until loadMoreComplete(hasMore).
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    /** How far, in dp, the content must be pulled to refresh; it rests there while refreshing. */
    private static final int REFRESH_OFFSET_DP = 60;

    private final int touchSlop;
    private final int refreshOffset;
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private View header;
    private View hookedContent;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean loadingMore;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkLoadMore();
                }
            };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to FrameLayout in this stub, so no pull-to-refresh attribute set
     * in a layout takes effect, unlike the library, where the PtrFrameLayout constructor reads its
     * own styled attributes.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshOffset = (int) (REFRESH_OFFSET_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        hookContent();
    }

    /** Enabling also re-opens a list that an earlier loadMoreComplete(false) closed. */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            hasMore = true;
        }
        hookContent();
    }

    /** Begins a refresh as a pull would, once the frame's queued work has run; atOnce skips the slide. */
    public void autoRefresh(final boolean atOnce) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && ptrHandler != null) {
                    beginRefresh(atOnce);
                }
            }
        });
    }

    public void refreshComplete() {
        refreshing = false;
        View content = getContentView();
        if (content == null) {
            hideHeader();
            return;
        }
        content.animate().translationY(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !dragging) {
                    hideHeader();
                }
            }
        });
    }

    /** Ends a load-more; with hasMore false, no further load-more starts until it is enabled again. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    /**
     * This stub keeps setHeaderView package-private, so only PtrClassicFrameLayout sets a header,
     * unlike the library, where it is public.
     */
    void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = refreshOffset / 4;
        addView(header, 0, params);
    }

    /** The first child that is not the header. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContentView();
        return !refreshing && content != null && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, content, header);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                if (dragging) {
                    // Half the finger's travel, so the pull feels resisted.
                    moveContent(Math.max(0f, (ev.getY() - downY) / 2f));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View content = getContentView();
                    if (content != null && content.getTranslationY() >= refreshOffset) {
                        beginRefresh(false);
                    } else {
                        refreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    /**
     * In this stub only the content is shifted, and the header stays at its margin and is merely
     * shown or hidden, unlike the library, where the header and the content are moved down
     * together by the same offset.
     */
    private void moveContent(float offset) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setVisibility(offset > 0f ? View.VISIBLE : View.GONE);
        }
    }

    private void beginRefresh(boolean atOnce) {
        refreshing = true;
        View content = getContentView();
        if (header != null) {
            header.setVisibility(View.VISIBLE);
        }
        if (content != null) {
            if (atOnce) {
                content.setTranslationY(refreshOffset);
            } else {
                content.animate().translationY(refreshOffset);
            }
        }
        ptrHandler.onRefreshBegin(this);
    }

    private void hideHeader() {
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    /** Watches the content's scrolling for its end: a RecyclerView directly, other views through the tree. */
    private void hookContent() {
        View content = getContentView();
        if (content == null || content == hookedContent) {
            return;
        }
        hookedContent = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    private void checkLoadMore() {
        View content = getContentView();
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && onLoadMoreListener != null
                && content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hookContent();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }
}
