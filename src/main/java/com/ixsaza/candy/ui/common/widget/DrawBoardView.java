/*
 * A drawing board view that records finger strokes into an offscreen ARGB bitmap and paints that
 * bitmap in onDraw, inside a box fitted to 4:3. In draw board mode, touches flow through
 * onTouchDown, onTouchMove and onTouchUp. These draw short quadratic segments straight onto the
 * bitmap canvas and feed points into an internal DrawData, which keeps undo, redo and added stacks
 * of Stroke objects. Undo, redo, clearAll and the end of a stroke report a full snapshot through
 * DrawCallback.onDataChanged, and pauses during a stroke report after a 100 ms debounce. In erase
 * board mode, setData takes outside data (JSON or snapshot Canvas, points packed as x*1000+y),
 * scales it to the view on a computation thread, and replays it with PathSmoother on the main
 * thread.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import scheduler.MainThreadScheduler;

/**
 * One Paint is shared by live strokes, replay and clearing, so each of those paths sets color,
 * width and xfermode before drawing rather than trusting what the previous path left.
 */
public class DrawBoardView extends View {

    private static final String TAG = DrawBoardView.class.getSimpleName();
    /**
     * Width over height, used by onMeasure to fit the view into a 4:3 box.
     */
    private static final float ASPECT_RATIO = 4.0f / 3;

    private static final int DEFAULT_PEN_COLOR = Color.BLACK;
    /**
     * Pixel width used when no attribute set is given or the attribute is absent.
     */
    private static final int DEFAULT_STROKE_WIDTH = 5;

    /**
     * Stroke modes pick the compositing of a stroke: draw paints with SRC_OVER, erase removes
     * pixels with DST_OUT.
     */
    public static final int STROKE_MODE_DRAW = 0;
    public static final int STROKE_MODE_ERASE = 1;
    /**
     * Board modes are separate from stroke modes: MODE_DRAW makes touches draw, and MODE_ERASE is
     * the only mode in which setData accepts outside data.
     */
    public static final int MODE_DRAW = 0;
    public static final int MODE_ERASE = 1;

    private DrawCallback drawCallback;
    /**
     * Stays null until onSizeChanged delivers a positive size, so every draw onto it is guarded
     * and strokes made before layout change data but not pixels.
     */
    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Scratch path reused for live touch segments and for replay; it is reset before each use.
     */
    private Path path;
    private int penColor = DEFAULT_PEN_COLOR;
    private float penWidth = DEFAULT_STROKE_WIDTH;

    /**
     * Built with the internal flag, so it is the instance whose undo, redo and added stacks exist.
     */
    private DrawData drawData;
    private int panMode = STROKE_MODE_DRAW;
    /**
     * Minimum finger travel in pixels before a move is recorded as a new point.
     */
    private float touchSlop;

    private int drawboardMode = MODE_DRAW;

    public DrawBoardView(Context context) {
        this(context, null);
    }

    public DrawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);

        // Ensures onDraw runs so the bitmap is copied to the screen.
        setWillNotDraw(false);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Round caps make the single drawPoint on ACTION_DOWN, and one-point strokes on replay,
        // show as round dots.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(penColor);
        paint.setStrokeWidth(penWidth);

        path = new Path();
        drawData = new DrawData(true);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index 0 (color) and 1 (width), so they rely on that order in
            // the DrawBoardView styleable; the width comes back already converted to pixels.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawBoardView);
            penColor = a.getColor(0, Color.BLACK);
            penWidth = a.getDimensionPixelSize(1, DEFAULT_STROKE_WIDTH);
            a.recycle();
        } else {
            penColor = DEFAULT_PEN_COLOR;
            penWidth = DEFAULT_STROKE_WIDTH;
        }

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Scaled to 40% of the platform slop so fine strokes keep more points, for example a slop
        // of 8 px becomes 3.2 px.
        touchSlop = touchSlop * 0.4f;

        Logger.e(TAG, "touchSlop:" + touchSlop);
    }


    public DrawCallback getDrawCallback() {
        return drawCallback;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    /**
     * Stored for the next ACTION_DOWN, which reapplies the pen to the paint because replay may
     * have changed the paint color meanwhile.
     */
    public void setPanColor(int color) {
        penColor = color;
        paint.setColor(color);
    }

    public void setPanWidth(float width) {
        penWidth = width;
        paint.setStrokeWidth(width);
    }

    /**
     * Any value other than the two stroke modes fails the Preconditions check; the chosen mode is
     * also what new strokes record for later replay.
     */
    public void setPanMode(int panMode) {
        Preconditions.checkArgument(panMode == STROKE_MODE_DRAW || panMode == STROKE_MODE_ERASE);

        this.panMode = panMode;
        if (this.panMode == STROKE_MODE_DRAW) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else if (this.panMode == STROKE_MODE_ERASE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
    }

    public int getPanMode() {
        return panMode;
    }

    /**
     * Only relabels the internal data as full data while in draw mode; strokes are untouched.
     */
    public void resetDataMode() {
        if (isDrawMode()) {
            drawData.setMode(allDataType);
        }
    }

    public boolean canUndo() {
        return drawData.canUndo();
    }

    public boolean canRedo() {
        return drawData.canRedo();
    }

    /**
     * The bitmap keeps no history, so undo clears it, moves the last stroke to the redo stack and
     * replays every stroke still on the undo stack. For example, with three strokes the canvas is
     * wiped and the first two are redrawn.
     */
    public void undo() {
        ThreadUtils.assertMainThread();

        if (!canUndo()) {
            return;
        }

        clearCanvas();

        // The returned list is the live undo stack, not a copy.
        List<Stroke> undoStrokes = drawData.undo();
        drawStrokes(undoStrokes, true);
        invalidate();

        if (drawCallback != null) {
            drawCallback.onDataChanged(getAllData());
        }
    }

    /**
     * The restored stroke was the last one in drawing order, so painting it alone over the current
     * bitmap gives the same pixels as a full replay, erase strokes included.
     */
    public void redo() {
        ThreadUtils.assertMainThread();

        if (!canRedo()) {
            return;
        }

        Stroke redo = drawData.redo();
        drawStroke(redo, false);
        invalidate();

        if (drawCallback != null) {
            drawCallback.onDataChanged(getAllData());
        }
    }

    /**
     * Loads the stroke's own color, width and mode into the shared paint, which then keeps them
     * until the next ACTION_DOWN restores the pen. A one-point stroke draws as a dot, a longer one
     * as a smoothed path, and a stroke with no points draws nothing.
     */
    private void drawStroke(Stroke stroke, boolean needInvalidate) {
        paint.setColor(stroke.color);
        paint.setStrokeWidth(stroke.width);
        // toXfermodeMode maps every mode other than draw to DST_OUT.
        paint.setXfermode(new PorterDuffXfermode(toXfermodeMode(stroke.mode)));

        int pointSize = stroke.points.size();
        if (pointSize == 1) {
            Point p = stroke.points.get(0);
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPoint(p.x, p.y, paint);
            }
        } else if (pointSize > 1){
            path.reset();
            PathSmoother.buildSmoothPath(stroke.points, path);
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPath(path, paint);
            }
        }

        if (needInvalidate) {
            invalidate();
        }
    }

    /**
     * Replays strokes in list order, because erase strokes only remove what was drawn before them;
     * one invalidate at the end covers the whole batch.
     */
    private void drawStrokes(List<Stroke> strokes, boolean needClear) {
        if (CollectionUtils.isEmpty(strokes)) {
            if (needClear) {
                clearCanvas();
            }

            return;
        }


        if (needClear) {
            clearCanvas();
        }

        for (Stroke stroke : strokes) {
            drawStroke(stroke, false);
        }

        invalidate();
    }

    /**
     * Empties the undo, redo and added stacks and wipes the bitmap; with notify false, callers can
     * reset the board without a callback firing.
     */
    public void clearAll(boolean notify) {
        ThreadUtils.assertMainThread();

        drawData.clearAll();
        clearCanvas();

        if (notify && drawCallback != null) {
            drawCallback.onDataChanged(getAllData());
        }
    }

    /**
     * Mode tags carried in DrawData: 0 marks a full snapshot that replaces the board, and 1 marks
     * strokes to add on top of what is shown.
     */
    static int allDataType = 0;
    static int addDataType = allDataType + 1;

    /**
     * Only accepted in erase board mode. Scaling runs on a computation thread, and the scaled copy
     * is drawn back on the main thread.
     */
    public void setData(DrawData drawData) {
        ThreadUtils.assertMainThread();

        if (!isEraseMode()) {
            return;
        }

        Observable.just(drawData)
                .map(this::scaleData)
                .subscribeOn(Schedulers.computation())
                .observeOn(MainThreadScheduler.get())
                .subscribe(this::restoreData);

    }

    /**
     * Maps every point from the data's recorded size to the current view size, building new
     * strokes and leaving the input untouched. For example, data recorded at 400x300 on an 800x600
     * view moves (100,75) to (200,150). The result keeps the source mode and records the view
     * size.
     */
    final DrawData scaleData(DrawData drawData) {
        int srcWidth = drawData.getWidth2();
        int srcHeight = drawData.getHeight2();

        int desWidth = getWidth();
        int desHeight = getHeight();

        List<Stroke> strokes = drawData.getLines();
        List<Stroke> ret = new ArrayList<>();
        for (Stroke stroke : strokes) {
            Stroke n = new Stroke(stroke.id, stroke.mode, stroke.width, stroke.color);
            for (Point p : stroke.points) {
                Point np = new Point();
                // The float cast keeps the ratio from truncating to zero before the multiply.
                np.x = (int) ((float) p.x * desWidth / srcWidth);
                np.y = (int) ((float) p.y * desHeight / srcHeight);
                n.points.add(np);
            }

            ret.add(n);
        }

        DrawData dd = new DrawData();
        dd.setMode(drawData.getMode());
        dd.setWidth(getWidth());
        dd.setHeight(getHeight());
        dd.addLines(ret);
        return dd;
    }

    /**
     * Full data first clears the bitmap and then draws; add data draws over the existing pixels.
     * Empty full data still clears, while empty add data changes nothing.
     */
    void restoreData(DrawData drawData) {
        List<Stroke> lines = drawData.getLines();
        boolean jsonAddmode = drawData.getMode() == addDataType;

        if (CollectionUtils.isEmpty(lines)) {
            if (!jsonAddmode) {
                clearCanvas();
            }
            return;
        }

        drawStrokes(drawData.getLines(), !jsonAddmode);
    }

    /**
     * In draw mode, asks ancestors not to intercept, so a scrolling parent cannot take over a
     * stroke mid-gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isDrawMode()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Segments are drawn into the bitmap as they arrive, so onDraw only has to copy the bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制bitmap
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int originalWidth = getMeasuredWidth();
        int originalHeight = getMeasuredHeight();

        int fitWidth;
        int fitHeight;

        // 适应4:3比例
        if (originalWidth > originalHeight * ASPECT_RATIO) {
            // Space wider than 4:3 keeps the height and derives the width: 1920x1080 fits to 1440x1080.
            fitHeight = originalHeight;
            fitWidth = (int) (fitHeight * ASPECT_RATIO);

        } else {
            // Space narrower than or equal to 4:3 keeps the width and derives the height:
            // 1080x1920 fits to 1080x810.
            fitWidth = originalWidth;
            fitHeight = (int) (fitWidth / ASPECT_RATIO);
        }

        setMeasuredDimension(fitWidth, fitHeight);

        Logger.e(TAG, "onMeasure#" +
                "measuredWidth:" + originalWidth +
                ", measureHeight:" + originalHeight +
                ", fitWidth:" + fitWidth +
                ", fitHeight:" + fitHeight);
    }

    /**
     * initBitmap replaces the bitmap with a blank one of the new size, so pixels from the old size
     * are not carried over; zero sizes keep the previous bitmap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        initBitmap(w, h);

        Logger.e(TAG, "onSizeChanged#" +
                "w:" + w +
                ", h:" + h +
                ", oldW:" + oldw +
                ", oldH:" + oldh);
    }

    /**
     * Outside draw mode, touches get the default View handling. In draw mode, down, move, up and
     * cancel are consumed by returning true, and other actions go to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handleTouch = true;

        if (!isDrawMode()) {
            handleTouch = super.onTouchEvent(event);
            return handleTouch;
        }

        // getAction is compared unmasked, so secondary-finger actions, which carry pointer index
        // bits, never match these cases and fall to the default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onTouchDown(event.getX(), event.getY());
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A move within the touch slop draws nothing, so no invalidate is needed.
                boolean inProgress = onTouchMove(event.getX(), event.getY());
                if (inProgress) {
                    invalidate();
                }

                break;
            }

            // A cancelled gesture is committed just like a lifted finger.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                onTouchUp(event.getX(), event.getY());
                break;
            }

            default: {
                handleTouch = super.onTouchEvent(event);
            }
        }

        return handleTouch;
    }

    /**
     * Per-stroke debounce pipeline: created on down, torn down on up and on detach.
     */
    private Subscription subscription;
    private PublishSubject<Float> pointSubject;

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing drops any pending debounced report, so no callback arrives after the view
        // leaves the window.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        this.pointSubject = null;

        super.onDetachedFromWindow();
    }

    private void initBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            // ARGB_8888 starts fully transparent, which lets DST_OUT erase strokes reveal whatever
            // lies behind the view.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas();
            bitmapCanvas.setBitmap(bitmap);
        }
    }

    /**
     * CLEAR with drawPaint sets every pixel to transparent. Afterwards the xfermode is put back
     * from panMode; color and width are left as they were.
     */
    private void clearCanvas() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (bitmapCanvas != null) {
            bitmapCanvas.drawPaint(paint);
        }

        invalidate();
        applyXfermode();
    }

    private void applyXfermode() {
        if (panMode == STROKE_MODE_DRAW) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else if (panMode == STROKE_MODE_ERASE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
    }

    private PorterDuff.Mode toXfermodeMode(int panMode) {
        return panMode == STROKE_MODE_DRAW ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.DST_OUT;
    }

    public boolean isDrawMode() {
        return drawboardMode == MODE_DRAW;
    }

    public boolean isEraseMode() {
        return drawboardMode == MODE_ERASE;
    }

    public int getDrawboardMode() {
        return drawboardMode;
    }

    public void setDrawboardMode(int drawboardMode) {
        Preconditions.checkArgument(drawboardMode == MODE_ERASE || drawboardMode == MODE_DRAW);
        this.drawboardMode = drawboardMode;
    }

    /**
     * Builds a snapshot at the current view size tagged as full data, holding copies of the
     * strokes on the undo stack. Calling getUndoLines also empties the added stack, so each full
     * report restarts incremental tracking.
     */
    private DrawData getAllData() {
        DrawData dd = new DrawData();
        dd.setWidth(getWidth());
        dd.setHeight(getHeight());
        dd.setMode(allDataType);
        dd.addLines(drawData.getUndoLines());
        return dd;
    }

    /**
     * Builds an add-type snapshot of strokes not yet taken, keeping an in-progress stroke queued
     * so its later points go out again.
     */
    private DrawData getAddData() {
        DrawData dd = new DrawData();
        dd.setWidth(getWidth());
        dd.setHeight(getHeight());
        dd.setMode(addDataType);
        dd.addLines(drawData.takeAddedLines());
        return dd;
    }

    /**
     * Starts a stroke at the touch point: the path begins here, the pen settings are reapplied to
     * the paint, and a dot is drawn so a tap leaves a mark.
     */
    private void onTouchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);

        paint.setColor(penColor);
        paint.setStrokeWidth(penWidth);
        applyXfermode();
        if (bitmapCanvas != null) {
            bitmapCanvas.drawPoint(x, y, paint);
        }

        drawData.startStroke(x, y, panMode, penWidth, penColor);

        if (drawCallback != null) {
            drawCallback.onStrokeStart();
        }

        // A subscription left from an earlier stroke is dropped, so only one debounce pipeline is
        // ever active.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // The debounce emits only after 100 ms with no new point. A stream of moves therefore
        // produces no reports, and a pause mid-stroke produces one full snapshot that includes the
        // unfinished stroke.
        pointSubject = PublishSubject.create();
        subscription = pointSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.get())
                .subscribe(this::notifyDataChanged);

    }

    /**
     * The emitted value is ignored; the report is always a fresh full snapshot.
     */
    void notifyDataChanged(Object obj) {
        if (drawCallback != null) {
            drawCallback.onDataChanged(getAllData());
        }
    }

    /**
     * addPoint returns the previous accepted position once the finger has moved past the slop. The
     * segment from there to the current point is drawn into the bitmap, and the path then restarts
     * at the current point, so each piece is drawn exactly once. Returns false when the move
     * stayed within the slop.
     */
    private boolean onTouchMove(float x, float y) {
        boolean action = false;
        Point drawPoint = drawData.addPoint(x, y, touchSlop);
        if (drawPoint != null) {
            path.quadTo(drawPoint.x, drawPoint.y, x, y);
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPath(path, paint);
            }

            action = true;
            path.reset();
            path.moveTo(x, y);

            if (pointSubject != null) {
                // Points are only pushed while the debounce subscription is live, so nothing is
                // emitted after onTouchUp or detach has torn it down.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    pointSubject.onNext(x);
                }
            }
        }

        return action;
    }

    /**
     * The final position is appended to the stroke data but not drawn live. The debounce is torn
     * down before the immediate report, so a late debounced report cannot follow it.
     */
    private void onTouchUp(float x, float y) {
        drawData.endStroke(x, y);
        path.reset();

        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
        pointSubject = null;

        if (drawCallback != null) {
            drawCallback.onDataChanged(getAllData());
            // onStrokeEnd is called after the data report, so listeners see the final data first.
            drawCallback.onStrokeEnd();
        }
    }

    /**
     * Serves two roles. One is transport: width, height, mode and lines, filled by the public
     * constructors and by addLines. The other is live editing state: the undo, redo and added
     * stacks plus the point history, which exist only when it is built with the internal flag.
     */
    public static class DrawData {
        private int mode;
        private int width;
        private int height;

        // 所有笔画
        private List<Stroke> lines;

        /**
         * Pre-incremented in startStroke, so ids start at 1 for each instance.
         */
        int strokeIdCounter = 0;
        float lastX;
        float lastY;
        List<Point> pointHistory;
        Path path;
        /**
         * Threshold in degrees: a middle point is kept only when the stroke turns by more than
         * this.
         */
        float angleTolerance = 5;

        /**
         * undoStack holds committed strokes in drawing order, with the newest last. redoStack
         * holds undone strokes, with the most recently undone last. addedStack holds strokes not
         * yet taken for incremental reporting.
         */
        ArrayList<Stroke> undoStack;
        ArrayList<Stroke> redoStack;
        ArrayList<Stroke> addedStack;
        Stroke lastStroke;
        Stroke currentStroke;
        /**
         * Reused as the return value of every addPoint call, so the caller must use it before the
         * next call.
         */
        Point tmpPoint;


        /**
         * A null or empty string leaves empty full data. A parse or color error stops parsing at
         * that point, keeping lines read so far, and prints the stack trace.
         */
        public DrawData(String jsonStr) {
            this(false);

            if (CollectionUtils.isEmpty(jsonStr)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(jsonStr);
                width = obj.optInt("width");
                height = obj.optInt("height");
                mode = allDataType;


                JSONArray lineArr = obj.optJSONArray("lines");
                if (lineArr != null) {
                    int size = lineArr.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject stroke = lineArr.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (stroke == null) {
                            continue;
                        }

                        Stroke line = new Stroke(stroke);
                        lines.add(line);
                    }
                }

            } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        /**
         * Every line is read as a draw stroke whose color string goes through Color.parseColor. An
         * empty canvas leaves empty full data.
         */
        public DrawData(com.ixsaza.candy.model.chatroom.data.snapshot.Canvas canvas) {
            this(false);

            if (CollectionUtils.isEmpty(canvas)) {
                return;
            }

            width = canvas.getWidth();
            height = canvas.getHeight();
            mode = allDataType;

            List<com.ixsaza.candy.model.chatroom.data.snapshot.Canvas.Line> lines = canvas.getLines();
            if (CollectionUtils.isEmpty(lines)) {
                return;
            }

            for (com.ixsaza.candy.model.chatroom.data.snapshot.Canvas.Line line : lines) {
                DrawBoardView.Stroke stroke = new Stroke(line.getId(), 0, line.getWidth(), Color.parseColor(line.getColor()));
                List<Integer> points = line.getPoints();
                if (!CollectionUtils.isEmpty(points)) {
                    for (int p : points) {
                        // Unpacks the x*1000+y encoding: 12345 becomes (12, 345). The round trip
                        // holds only while y stays in 0..999.
                        int x = p / 1000;
                        int y = p % 1000;

                        Point point = new Point(x, y);
                        stroke.points.add(point);
                    }
                }

                this.lines.add(stroke);
            }
        }

        public DrawData() {
            this(false);
        }

        /**
         * The internal flag allocates the editing state; without it, only the transport fields
         * exist.
         */
        DrawData(boolean internal) {
            mode = allDataType;
            width = 0;
            height = 0;
            lines = new ArrayList<>();
            if (internal) {
                mode = allDataType;
                tmpPoint = new Point();
                undoStack = new ArrayList<>();
                redoStack = new ArrayList<>();
                addedStack = new ArrayList<>();
                pointHistory = new ArrayList<>();
                path = new Path();
            }
        }


        /**
         * Returns the live undo stack, not a copy. Emptying addedStack here means a full snapshot
         * counts as having reported every stroke.
         */
        List<Stroke> getUndoLines() {
            addedStack.clear();
            return undoStack;
        }

        /**
         * Returns a copy of the pending strokes, then re-queues the in-progress stroke. For
         * example, with A finished and B in progress, it returns [A, B] and leaves [B], because B
         * gets more points later.
         */
        List<Stroke> takeAddedLines() {
            List<Stroke> ret;
            if (CollectionUtils.isEmpty(addedStack)) {
                ret = Collections.emptyList();
            } else {
                ret = new ArrayList<>(addedStack);
            }

            addedStack.clear();
            if (lastStroke != null) {
                addedStack.add(lastStroke);
            }
            return ret;
        }

        boolean canUndo() {
            return undoStack.size() > 0;
        }

        boolean canRedo() {
            return redoStack.size() > 0;
        }

        /**
         * Leaves lines and the in-progress stroke references as they are.
         */
        void clearAll() {
            undoStack.clear();
            redoStack.clear();
            addedStack.clear();
        }

        /**
         * Requires a non-empty undo stack, otherwise get throws; callers check canUndo first.
         * Returns the live stack after the pop.
         */
        List<Stroke> undo() {
            int last = undoStack.size() - 1;
            Stroke del = undoStack.get(last);
            redoStack.add(del);

            undoStack.remove(last);
            return undoStack;
        }

        /**
         * Requires a non-empty redo stack; callers check canRedo first.
         */
        Stroke redo() {
            int last = redoStack.size() - 1;
            Stroke del = redoStack.get(last);

            redoStack.remove(last);
            undoStack.add(del);
            return del;
        }


        /**
         * 开始新笔画
         */
        void startStroke(float x, float y, int panMode, float penWidth, int penColor) {
            lastX = x;
            lastY = y;

            pointHistory.clear();

            // 创建新的笔画
            currentStroke = new Stroke(++strokeIdCounter, panMode, penWidth, penColor);

            Point point = new Point((int) x, (int) y);
            currentStroke.points.add(point);
            pointHistory.add(point);

            lastStroke = currentStroke;
            undoStack.add(currentStroke);
            addedStack.add(currentStroke);
        }

        /**
         * 添加一个点
         * @return 返回需要绘制的点
         */
        Point addPoint(float x, float y, float touchSlop) {
            Point drawPoint = null;
            float distance = (float) Math.sqrt((x - lastX) * (x - lastX) + ((y - lastY) * (y - lastY)));
            if (distance > touchSlop) {
                Point newPoint = new Point((int) x, (int) y);
                pointHistory.add(newPoint);

                if (pointHistory.size() >= 3) {
                    int size = pointHistory.size();
                    Point p1 = pointHistory.get(size - 3);
                    Point p2 = pointHistory.get(size - 2);
                    Point p3 = pointHistory.get(size - 1);
                    Point adjustPoint = PathSmoother.angleFilter(p1, p2, p3, angleTolerance);
                    if (adjustPoint != null) {
                        currentStroke.points.add(adjustPoint);
                    }
                }

                // The returned point is the previous accepted position, read before lastX and
                // lastY move on.
                tmpPoint.x = (int) lastX;
                tmpPoint.y = (int) lastY;

                lastX = x;
                lastY = y;

                drawPoint = tmpPoint;
            }

            return drawPoint;
        }

        /**
         * Debug helper that logs each point at error level.
         */
        private void logPoints(String msg, List<Point> points) {
            for (Point point : points) {
                Logger.e("DRAWDEBUG", msg + ", point:" + point);
            }
        }

        /**
         * 结束笔画
         */
        void endStroke(float x, float y) {
            currentStroke.points.add(new Point((int) x, (int) y));

            pointHistory.clear();
            lastX = x;
            lastY = y;

            currentStroke = null;
            lastStroke = null;
        }


        /**
         * Writes width, height and each stroke, but not the mode, so parsing the output gives full
         * data. On an exception, it returns whatever was written so far.
         */
        public String toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("width", width);
                obj.put("height", height);

                JSONArray lineArr = new JSONArray();
                for (Stroke stroke : lines) {
                    lineArr.put(stroke.toJson());
                }
                obj.put("lines", lineArr);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return obj.toString();
        }

        /**
         * Width is truncated to int, and colors become "#" plus the ARGB hex, so opaque black
         * gives "#ff000000". Stroke mode is not carried over.
         */
        public com.ixsaza.candy.model.chatroom.data.snapshot.Canvas toCanvas() {
            com.ixsaza.candy.model.chatroom.data.snapshot.Canvas canvas = new com.ixsaza.candy.model.chatroom.data.snapshot.Canvas();
            canvas.setWidth(width);
            canvas.setHeight(height);
            List<com.ixsaza.candy.model.chatroom.data.snapshot.Canvas.Line> canvasLines = new ArrayList<>();
            canvas.setLines(canvasLines);
            for (Stroke stroke : lines) {
                com.ixsaza.candy.model.chatroom.data.snapshot.Canvas.Line line = new com.ixsaza.candy.model.chatroom.data.snapshot.Canvas.Line();
                line.setWidth((int) stroke.width);
                line.setColor("#" + Integer.toHexString(stroke.color));
                line.setId(stroke.id);

                List<Integer> points = new ArrayList<>();
                for (Point point : stroke.points) {
                    // Packs a point as x*1000+y: (12, 345) gives 12345.
                    int p = point.x * 1000 + point.y;
                    points.add(p);
                }

                line.setPoints(points);
                canvasLines.add(line);
            }

            return canvas;

        }

        /**
         * Counts points in lines only; the undo and redo stacks are not included.
         */
        public int countPoints() {
            int size = 0;
            for (Stroke stroke : lines) {
                size += stroke.points.size();
            }

            return size;
        }

        int getMode() {
            return mode;
        }

        void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Recorded source width, which scaleData divides by.
         */
        int getWidth2() {
            return width;
        }

        void setWidth(int width) {
            this.width = width;
        }

        int getHeight2() {
            return height;
        }

        void setHeight(int height) {
            this.height = height;
        }

        /**
         * Stores a copy with its own point list, so points appended later to an in-progress stroke
         * do not show up in this data.
         */
        void addLine(Stroke stroke) {
            Preconditions.checkNotNull(stroke);
            lines.add(stroke.copy());
        }

        void addLines(List<Stroke> lines) {
            Preconditions.checkNotNull(lines);
            for (Stroke id : lines) {
                addLine(id);
            }
        }

        List<Stroke> getLines() {
            return lines;
        }
    }

    /**
     * A recorded stroke: mode is one of the stroke modes, width is in pixels, color is an ARGB
     * int, and points are in the coordinates of the size it was recorded at.
     */
    static class Stroke {
        int id;
        int mode;
        float width;
        int color;
        List<Point> points;


        Stroke(int id, int mode, float width, int color) {
            this.id = id;
            this.mode = mode;
            this.width = width;
            this.color = color;
            points = new ArrayList<>();
        }

        /**
         * Width is read as an int, so a written 5.5 comes back as 5. Mode is always draw, since it
         * is not serialized. An invalid or missing color makes parseColor throw.
         */
        Stroke(JSONObject stroke) {
            id = stroke.optInt("id");
            width = stroke.optInt("width");
            color = Color.parseColor(stroke.optString("color"));
            mode = DrawBoardView.STROKE_MODE_DRAW;

            points = new ArrayList<>();
            JSONArray pointArr = stroke.optJSONArray("points");
            if (pointArr != null) {
                int size = pointArr.length();
                for (int i = 0; i < size; i++) {
                    int p = pointArr.optInt(i);
                    Point point = new Point(p / 1000, p % 1000);
                    points.add(point);
                }
            }
        }

        /**
         * Shares the Point objects but not the list holding them.
         */
        Stroke copy() {
            Stroke newStroke = new Stroke(id, mode, width, color);
            newStroke.points.addAll(points);
            return newStroke;
        }

        /**
         * Uses the same color and x*1000+y point encoding that the JSON constructor reads back.
         */
        JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("width", width);
                obj.put("color", "#" + Integer.toHexString(color));

                JSONArray pointArr = new JSONArray();
                for (Point p : points) {
                    int val = p.x * 1000 + p.y;
                    pointArr.put(val);
                }

                obj.put("points", pointArr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return obj;

        }
    }


    /**
     * Static geometry helpers: angleFilter thins live input in addPoint, and buildSmoothPath turns
     * stored points into curves when strokes are replayed.
     */
    public static class PathSmoother {
        /**
         * Keeps the first and last points, and keeps each inner point only when the turn from the
         * last kept point through it exceeds the threshold, which angleFilter compares in degrees.
         */
        public static List<Point> filterPoints(List<Point> array, float cosin) {
            List<Point> arr = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                if (i == 0) {
                    arr.add(array.get(i));
                } else if (i > 0 && i < array.size() - 1) {
                    Point point = angleFilter(arr.get(arr.size() - 1), array.get(i), array.get(i + 1), cosin);
                    if (point != null) {
                        arr.add(point);
                    }
                } else {
                    arr.add(array.get(i));
                }
            }
            return arr;
        }


        /**
         * Densifies long gaps, takes midpoints of consecutive points and then midpoints of those,
         * and derives two control points per inner point. The first segment is a quadratic, inner
         * segments are cubics, and the last is a quadratic. Each segment opens with moveTo, so
         * they are separate subpaths. Fewer than two points give an empty path, and exactly two
         * give a straight line.
         */
        public static void buildSmoothPath(List<Point> points, Path path) {
            // 在实点中插入辅助点
            List<Point> densityArr = densify(points);
            List<Point> midPointsArrayAlt = midPointsAlt(densityArr);
            List<Point> midPointsArray = midPoints(midPointsArrayAlt);
            List<Point> controlPointsArray = computeBezierControls(densityArr, midPointsArrayAlt, midPointsArray);

            path.reset();
            if (densityArr.size() < 2) {
                return;
            }

            if (densityArr.size() == 2) {
                path.moveTo(densityArr.get(0).x, densityArr.get(0).y);
                path.lineTo(densityArr.get(1).x, densityArr.get(1).y);
            } else {
                for (int i = 0; i < densityArr.size(); i++) {
                    if (i == 0) {
                        // 第一个点
                        path.moveTo(densityArr.get(i).x, densityArr.get(i).y);
                        // With n points there are 2*(n-2) controls. The first segment uses control
                        // 0, inner segment i uses controls 2i-1 and 2i, and the last segment uses
                        // the final control. For example, four points use 0, then 1 and 2, then 3.
                        path.quadTo(controlPointsArray.get(i).x, controlPointsArray.get(i).y, densityArr.get(i + 1).x, densityArr.get(i + 1).y);
                    } else if (i < densityArr.size() - 2 && i != densityArr.size() - 2) {
                        path.moveTo(densityArr.get(i).x, densityArr.get(i).y);
                        path.cubicTo(controlPointsArray.get(i * 2 - 1).x,
                                controlPointsArray.get(i * 2 - 1).y,
                                controlPointsArray.get(i * 2).x,
                                controlPointsArray.get(i * 2).y,
                                densityArr.get(i + 1).x, densityArr.get(i + 1).y);

                    } else if (i == densityArr.size() - 2) {
                        path.moveTo(densityArr.get(i).x, densityArr.get(i).y);
                        path.quadTo(controlPointsArray.get(controlPointsArray.size() - 1).x, controlPointsArray.get(controlPointsArray.size() - 1).y,
                                densityArr.get(i + 1).x,
                                densityArr.get(i + 1).y);
                    }
                }
            }

        }


        /**
         * Measures the turn between p1→p2 and p2→p3 with a dot product and acos, converted to
         * degrees. It returns p2 when the turn exceeds the threshold, otherwise null. For a right
         * angle the ratio is 0, acos gives about 1.571 and the turn is about 90, so p2 is kept.
         * Coinciding points, or rounding that pushes the ratio past 1, give NaN, and the
         * comparison then returns null.
         */
        private static Point angleFilter(Point p1, Point p2, Point p3, float cosin) {
            float x1 = p1.x;
            float y1 = p1.y;
            float x2 = p2.x;
            float y2 = p2.y;
            float x3 = p3.x;
            float y3 = p3.y;

            float v1x = x2 - x1;
            float v1y = y2 - y1;

            float v2x = x3 - x2;
            float v2y = y3 - y2;

            float arc = (v1x * v2x + v1y * v2y) / ((float) Math.sqrt(v1x * v1x + v1y * v1y) * (float) Math.sqrt(v2x * v2x + v2y * v2y));

            Point fakePoint = null;

            double angle = Math.acos(arc);
            // radians to degrees, using 3.14 for pi
            double angleDegrees = (float) angle * 57.324840764331206;
            if (angleDegrees > cosin) {
                fakePoint = p2;
            }

            return fakePoint;
        }


        /**
         * Keeps every input point in order, inserting two helper points before any point more than
         * 200 px from its predecessor. Empty input gives an empty list.
         */
        private static List<Point> densify(List<Point> arr) {
            List<Point> ret = new ArrayList<>();
            int length = arr.size();

            if (length == 0) {
                return ret;
            }

            for (int i = 0; i < length; i++) {
                Point p2 = arr.get(i);
                if (i == 0) {
                    ret.add(p2);
                } else {
                    Point p1 = arr.get(i - 1);

                    addIntermediatePoints(ret, p2, p1);
                    ret.add(p2);
                }
            }
            return ret;
        }


        /**
         * Places helper points a tenth of the way in from each end along the segment. For example,
         * (0,0) to (300,0) is 300 px apart, so stepX is 30 and the helpers are (30,0) and (270,0).
         * A vertical segment has stepX 0, so it steps along y instead, keeping the shared x.
         */
        private static void addIntermediatePoints(List<Point> array, Point p2, Point p1) {
            float x2 = p2.x;
            float y2 = p2.y;
            float x1 = p1.x;
            float y1 = p1.y;

            int xd = p2.x - p1.x;
            int yd = p2.y - p1.y;
            double dis = (float) Math.sqrt(xd * xd + yd * yd);
            if (dis <= 200) {
                return;
            }

            // 添加辅助点
            Point cp1;
            Point cp2;

            float stepX = (x2 - x1) / 10;
            if (stepX != 0) {
                float k = (y2 - y1) / (x2 - x1);

                // 添加p1的辅助位置
                cp1 = new Point((int) (x1 + stepX), (int) (y1 + k * ((x1 + stepX) - x1)));

                // 添加p2的辅助点
                cp2 = new Point((int) (x2 - stepX), (int) (y2 + k * ((x2 - stepX) - x2)));
            } else {
                float stepY = (y2 - y1) / 10;

                // 添加p1的辅助位置
                cp1 = new Point((int) x2, (int) (y1 + stepY));

                // 添加p2的辅助点
                cp2 = new Point((int) x2, (int) (y2 - stepY));

            }

            array.add(cp1);
            array.add(cp2);
        }


        /**
         * For each inner point, shifts the segment between the two neighbouring midpoints so its
         * centre lands on the point, yielding two controls. For example, with points
         * (0,0),(10,10),(20,0), the midpoints are (5,5) and (15,5) with centre (10,5), giving
         * controls (5,10) and (15,10).
         */
        private static List<Point> computeBezierControls(List<Point> pointArray, List<Point> midPointsArrayAlt, List<Point> midPointsArray) {
            int num = pointArray.size();
            List<Point> r = new ArrayList<>();

            if (num < 2) {
                return r;
            }

            for (int i = 1; i < num - 1; i++) {
                Point f1 = new Point();
                Point f2 = new Point();

                Point px2 = pointArray.get(i);
                Point mp1 = midPointsArray.get(i - 1);
                Point mp2 = midPointsArrayAlt.get(i - 1);
                Point mp3 = midPointsArrayAlt.get(i);

                f1.x = (int) (px2.x - mp1.x + mp2.x);
                f1.y = (int) (px2.y - mp1.y + mp2.y);

                f2.x = (int) (px2.x - mp1.x + mp3.x);
                f2.y = (int) (px2.y - mp1.y + mp3.y);

                r.add(f1);
                r.add(f2);
            }
            return r;
        }

        /**
         * Integer division truncates, so the midpoint of x values 0 and 5 is 2. A list of n points
         * yields n-1 midpoints.
         */
        private static List<Point> midPoints(List<Point> array) {
            List<Point> ret = new ArrayList<>();
            int num = array.size();

            for (int i = 0; i < num - 1; i++) {
                Point current = array.get(i);
                Point next = array.get(i + 1);
                int midx = (int) ((current.x + next.x) / 2);
                int midy = (int) ((current.y + next.y) / 2);

                ret.add(new Point(midx, midy));
            }

            return ret;
        }

        private static List<Point> midPointsAlt(List<Point> array) {
            List<Point> ret = new ArrayList<>();
            int num = array.size();

            for (int i = 0; i < num - 1; i++) {
                Point current = array.get(i);
                Point next = array.get(i + 1);
                int midx = (int) ((current.x + next.x) / 2);
                int midy = (int) ((current.y + next.y) / 2);

                ret.add(new Point(midx, midy));
            }

            return ret;
        }

    }

    /**
     * onStrokeStart fires on touch down, and onStrokeEnd fires after the final data report when
     * the finger lifts or the gesture is cancelled. onDataChanged always receives a newly built
     * full-type snapshot.
     */
    public interface DrawCallback {
        void onStrokeStart();

        void onStrokeEnd();

        void onDataChanged(DrawData drawData);
    }
}
