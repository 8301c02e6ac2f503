/*
 * getItemOffsets reserves a gap of size pixels after every non-last item, and onDraw paints into
 * exactly that gap. Both call isLast, so they agree on which items get a divider. draw splits each
 * gap into its inset rectangles and the line itself.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a solid divider of the given size and color after each item of a list but the last. The
 * orientation is the list's: VERTICAL (0) puts a line under each row, HORIZONTAL (1) one to the
 * right of each column. The divider can be inset at its start and end; the inset parts are
 * filled with their own color (the row's background, so the line looks indented).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * Any value other than HORIZONTAL behaves as VERTICAL, both in the offsets and in the drawing.
     */
    private final int orientation;
    private final int size;
    private final int paddingStart;
    private final int paddingEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paddingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this(context, orientation, size, color, 0, 0, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int size, int color, int paddingStart,
                                 int paddingEnd, int paddingColor) {
        this.orientation = orientation;
        this.size = size;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paddingPaint.setColor(paddingColor);
        paddingPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no gap, so the list ends flush. An item with no adapter position,
        // such as one being removed, is also treated as last.
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL) {
                // The divider starts after the child's right margin and follows its current
                // translation, so it moves with the item during animations. It spans the parent's
                // height minus the parent's padding.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                draw(c, left, top, left + size, bottom, false);
            } else {
                // The divider starts below the child's bottom margin and follows its translation.
                // It spans the parent's width minus the parent's padding, matching the gap
                // reserved in getItemOffsets.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                draw(c, left, top, right, top + size, true);
            }
        }
    }

    /**
     * horizontalLine true means a line running left to right, inset at its left and right ends;
     * false means a vertical line inset at its top and bottom. For example, left 0, right 1080,
     * paddingStart 48 and paddingEnd 0 fill 0-48 with the padding color and 48-1080 with the
     * divider color.
     */
    private void draw(Canvas c, int left, int top, int right, int bottom, boolean horizontalLine) {
        if (horizontalLine) {
            if (paddingStart > 0) {
                c.drawRect(left, top, left + paddingStart, bottom, paddingPaint);
            }
            if (paddingEnd > 0) {
                c.drawRect(right - paddingEnd, top, right, bottom, paddingPaint);
            }
            c.drawRect(left + paddingStart, top, right - paddingEnd, bottom, paint);
        } else {
            if (paddingStart > 0) {
                c.drawRect(left, top, right, top + paddingStart, paddingPaint);
            }
            if (paddingEnd > 0) {
                c.drawRect(left, bottom - paddingEnd, right, bottom, paddingPaint);
            }
            c.drawRect(left, top + paddingStart, right, bottom - paddingEnd, paint);
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition gives NO_POSITION when the view's adapter position cannot be
        // determined.
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
