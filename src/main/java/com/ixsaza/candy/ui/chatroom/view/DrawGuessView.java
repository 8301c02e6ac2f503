/*
 * Hosts a draw board and its controls, and shows a different set of children for each Mode passed
 * to setMode. It inflates its own layout and binds the child views when it is constructed. Clicks
 * on the operation button, the clean button and the two gift views become Callback events, but
 * only in the modes where each action applies. The color button instead toggles a floating color
 * panel, and the color picked there becomes the draw board's pen color. The current mode is shared
 * state read by both setMode and onClick, so setMode must be called before those buttons do
 * anything.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.DrawBoardView;
import com.ixsaza.framework.percentsupportextends.PercentLinearLayout;
import com.ixsaza.framework.utils.ViewUtils;

/**
 * This view is also the color panel's listener, so a color choice comes back through
 * onColorSelected.
 */
public class DrawGuessView extends FrameLayout implements ColorSwitchView.OnColorSelectedListener {
    private static final String TAG = DrawGuessView.class.getSimpleName();
    /**
     * Optional; every event is dropped while it is null.
     */
    private Callback callback;
    /**
     * The bound fields are set during initView from the inflated layout, and each id must exist
     * there or binding fails.
     */
    @BindView(R.id.dg_drawboard)
    DrawBoardView dgDrawboard;
    @BindView(R.id.dg_title)
    TextView dgTitle;
    @BindView(R.id.dg_cr_op)
    TextView dgCrOp;
    @BindView(R.id.dg_cr_color)
    ImageView dgCrColor;
    @BindView(R.id.dg_cr_clean)
    ImageView dgCrClean;
    @BindView(R.id.dg_cr_parent)
    PercentLinearLayout dgCrParent;
    @BindView(R.id.dg_tips)
    TextView dgTips;
    @BindView(R.id.dg_shifu_works)
    TextView dgShifuWorks;
    @BindView(R.id.dg_owner_result)
    TextView dgOwnerResult;
    @BindView(R.id.dg_color_panel)
    ColorSwitchView dgColorPanel;
    @BindView(R.id.dg_gift_tt)
    LinearLayout dgGiftTt;
    @BindView(R.id.dg_gift_jd)
    LinearLayout dgGiftJd;
    @BindView(R.id.dg_result_gift)
    LinearLayout dgResultGift;
    @BindView(R.id.dg_notdraw_tips)
    TextView dgNotdrawTips;

    /**
     * Null until the first setMode call. Until then getMode returns null and onClick ignores every
     * button except the color one.
     */
    private Mode mode;

    public DrawGuessView(Context context) {
        super(context);
        initView(context, null);
    }

    public DrawGuessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DrawGuessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Needs API 21, where the four-argument FrameLayout constructor exists; like the other
     * constructors it ends in initView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawGuessView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view and can
     * be bound from it. Binding must come before the next two lines, which use the bound fields.
     */
    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_drawguess_view, this, true);
        ButterKnife.bind(this, view);
        dgColorPanel.setCallback(this);
        // The pen starts with the panel's current selection, so the board and the panel agree
        // before any color is picked.
        dgDrawboard.setPanColor(dgColorPanel.getSelectedColor());
    }

    @Override
    public void onColorSelected(int color) {
        dgDrawboard.setPanColor(color);
        hideColorPanel();
    }

    /**
     * Nothing happens when the mode is unchanged, so repeated calls with the same mode do not
     * reapply visibilities or backgrounds. Once a mode is set, passing null reaches the switch and
     * throws NullPointerException.
     */
    public void setMode(Mode mode) {
        if (this.mode != mode) {
            switch (mode) {
                case INTRO:
                    showIntro();
                    break;
                case PAINTER_DRAWING:
                    showPainterDrawing();
                    break;
                case PLAYER_BROWSERING:
                    showPlayerBrowsing();
                    break;
                case VIEWER_BROWSERING:
                    showViewerBrowsing();
                    break;
                case VIEWER_RESULT:
                    showViewerResult();
                    break;
                case PAINTER_RESULT:
                    showPainterResult();
                    break;
                default:
                    return;
            }
            // The mode is stored only after its show method has run, and the default branch
            // returns before storing, so the field names a layout that was actually applied.
            this.mode = mode;
        }
    }

    /**
     * Each show method sets visibility for its own set of children. Any view it leaves out keeps
     * the state the previous mode gave it.
     */
    private void showIntro() {
        ViewUtils.setVisibility(dgDrawboard, INVISIBLE);
        ViewUtils.setVisibility(dgCrColor, INVISIBLE);
        ViewUtils.setVisibility(dgCrClean, INVISIBLE);
        ViewUtils.setVisibility(dgCrParent, VISIBLE);
        ViewUtils.setVisibility(dgTips, GONE);
        ViewUtils.setVisibility(dgShifuWorks, GONE);
        ViewUtils.setVisibility(dgOwnerResult, GONE);
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
        ViewUtils.setVisibility(dgResultGift, GONE);
        ViewUtils.setVisibility(dgTitle, VISIBLE);
        ViewUtils.setVisibility(dgCrOp, VISIBLE);
        // The button's text is not set here, so it keeps what it showed before, from the layout or
        // from the previous mode. Only its background switches to the gray selector.
        dgCrOp.setBackgroundResource(R.drawable.bg_dg_btn_gray_selector);
        setBackgroundResource(R.drawable.drawguess_intro);
        dgTitle.setText("你画我猜规则");
        // Gives the title a shadow with radius 4, offset 2 pixels downward.
        dgTitle.setShadowLayer(4, 0, 2, Color.parseColor("#5d5c5a"));
    }

    /**
     * The painter's drawing state shows the board plus the color and clean buttons. The color
     * panel stays invisible until it is toggled.
     */
    private void showPainterDrawing() {
        ViewUtils.setVisibility(dgDrawboard, VISIBLE);
        ViewUtils.setVisibility(dgCrColor, VISIBLE);
        ViewUtils.setVisibility(dgCrClean, VISIBLE);
        ViewUtils.setVisibility(dgCrOp, VISIBLE);
        ViewUtils.setVisibility(dgCrParent, VISIBLE);
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
        ViewUtils.setVisibility(dgTips, GONE);
        ViewUtils.setVisibility(dgShifuWorks, GONE);
        ViewUtils.setVisibility(dgOwnerResult, GONE);
        ViewUtils.setVisibility(dgResultGift, GONE);
        ViewUtils.setVisibility(dgTitle, VISIBLE);
        dgCrOp.setBackgroundResource(R.drawable.bg_dg_btn_yellow_selector);
        setBackgroundResource(R.drawable.drawguess_panel);
        // Clears any title text left over from the intro.
        dgTitle.setText("");
        dgCrOp.setText("结束绘画");
        dgCrOp.setShadowLayer(4, 0, 2, Color.parseColor("#bd730a"));
        dgDrawboard.setDrawboardMode(0);
    }

    /**
     * Like painter drawing, but without the color and clean buttons, with the tips shown and the
     * title hidden. The operation button becomes the one onClick maps to onAnswerClick in this
     * mode.
     */
    private void showPlayerBrowsing() {
        ViewUtils.setVisibility(dgDrawboard, VISIBLE);
        ViewUtils.setVisibility(dgCrColor, INVISIBLE);
        ViewUtils.setVisibility(dgCrClean, INVISIBLE);
        ViewUtils.setVisibility(dgCrOp, VISIBLE);
        ViewUtils.setVisibility(dgCrParent, VISIBLE);
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
        ViewUtils.setVisibility(dgTips, VISIBLE);
        ViewUtils.setVisibility(dgShifuWorks, GONE);
        ViewUtils.setVisibility(dgOwnerResult, GONE);
        ViewUtils.setVisibility(dgTitle, GONE);
        ViewUtils.setVisibility(dgResultGift, GONE);
        setBackgroundResource(R.drawable.drawguess_panel);
        dgCrOp.setText("我要答题");
        dgCrOp.setShadowLayer(4, 0, 2, Color.parseColor("#bd730a"));
        dgCrOp.setBackgroundResource(R.drawable.bg_dg_btn_yellow_selector);
    }

    /**
     * Matches player browsing except that the button row ends up GONE, so the viewer has no
     * operation button. No text is changed here.
     */
    private void showViewerBrowsing() {
        ViewUtils.setVisibility(dgDrawboard, VISIBLE);
        ViewUtils.setVisibility(dgCrColor, INVISIBLE);
        ViewUtils.setVisibility(dgCrClean, INVISIBLE);
        ViewUtils.setVisibility(dgCrOp, VISIBLE);
        ViewUtils.setVisibility(dgCrParent, VISIBLE);
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
        ViewUtils.setVisibility(dgTips, VISIBLE);
        ViewUtils.setVisibility(dgShifuWorks, GONE);
        ViewUtils.setVisibility(dgOwnerResult, GONE);
        ViewUtils.setVisibility(dgTitle, GONE);
        ViewUtils.setVisibility(dgResultGift, GONE);
        ViewUtils.setVisibility(dgCrParent, GONE);
        setBackgroundResource(R.drawable.drawguess_panel);
    }

    /**
     * The button row is made INVISIBLE rather than GONE, so it still takes up its space. The gift
     * row appears, and this is the only mode in which gift clicks reach the callback.
     */
    private void showViewerResult() {
        ViewUtils.setVisibility(dgDrawboard, VISIBLE);
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
        ViewUtils.setVisibility(dgTips, GONE);
        ViewUtils.setVisibility(dgShifuWorks, VISIBLE);
        ViewUtils.setVisibility(dgOwnerResult, GONE);
        ViewUtils.setVisibility(dgTitle, VISIBLE);
        ViewUtils.setVisibility(dgResultGift, VISIBLE);
        ViewUtils.setVisibility(dgCrParent, INVISIBLE);
        setBackgroundResource(R.drawable.drawguess_panel);
        dgTitle.setText("");
    }

    /**
     * Shows the owner result text and hides the button row entirely. The gift row's visibility is
     * not set here, so it stays as the previous mode left it.
     */
    private void showPainterResult() {
        ViewUtils.setVisibility(dgDrawboard, VISIBLE);
        ViewUtils.setVisibility(dgCrParent, GONE);
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
        ViewUtils.setVisibility(dgTips, GONE);
        ViewUtils.setVisibility(dgShifuWorks, GONE);
        ViewUtils.setVisibility(dgOwnerResult, VISIBLE);
        ViewUtils.setVisibility(dgTitle, VISIBLE);
        setBackgroundResource(R.drawable.drawguess_panel);
        dgTitle.setText("");
    }

    /**
     * These getters let callers fill in texts and board content that the mode methods never set.
     */
    public DrawBoardView getDgDrawboard() {
        return dgDrawboard;
    }

    public TextView getDgTitle() {
        return dgTitle;
    }

    public TextView getDgTips() {
        return dgTips;
    }

    public TextView getDgShifuWorks() {
        return dgShifuWorks;
    }

    public TextView getDgCrOp() {
        return dgCrOp;
    }

    /**
     * setMode never changes this view, so its state is entirely up to callers.
     */
    public TextView getDgNotdrawTips() {
        return dgNotdrawTips;
    }

    public PercentLinearLayout getDgCrParent() {
        return dgCrParent;
    }

    public TextView getDgOwnerResult() {
        return dgOwnerResult;
    }

    /**
     * Returns null before the first setMode.
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * The color button works in any mode, even before setMode. Every other button fires only in
     * its matching mode and only when a callback is set; otherwise the click is ignored.
     */
    @OnClick({R.id.dg_cr_color, R.id.dg_cr_op, R.id.dg_cr_clean, R.id.dg_gift_tt, R.id.dg_gift_jd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dg_cr_color:
                toggleColorPanel();
                break;
            // One button means end, start or answer depending on the mode. In the viewer and
            // result modes it does nothing.
            case R.id.dg_cr_op:
                if (mode == Mode.PAINTER_DRAWING) {
                    if (callback != null) {
                        callback.onEndDrawClick();
                    }
                } else if (mode == Mode.INTRO) {
                    if (callback != null) {
                        callback.onStartClick();
                    }
                } else if (mode == Mode.PLAYER_BROWSERING) {
                    if (callback != null) {
                        callback.onAnswerClick();
                    }
                }
                break;
            case R.id.dg_cr_clean:
                if (mode == Mode.PAINTER_DRAWING) {
                    if (callback != null) {
                        callback.onCleanClick();
                    }
                }
                break;
            case R.id.dg_gift_tt:
                if (mode == Mode.VIEWER_RESULT) {
                    if (callback != null) {
                        callback.onTtGiftClick();
                    }
                }
                break;
            case R.id.dg_gift_jd:
                if (mode == Mode.VIEWER_RESULT) {
                    if (callback != null) {
                        callback.onJdGiftClick();
                    }
                }
                break;
        }
    }

    /**
     * The choice depends on the panel's current visibility. A pick through onColorSelected hides
     * the panel, so the next click opens it again.
     */
    private void toggleColorPanel() {
        if (dgColorPanel.getVisibility() == VISIBLE) {
            hideColorPanel();
        } else {
            showColorPanel();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the panel laid out, so its measured size and window
     * position stay usable for the placement in showColorPanel.
     */
    private void hideColorPanel() {
        ViewUtils.setVisibility(dgColorPanel, INVISIBLE);
    }

    private void showColorPanel() {
        // 根据位置显示位置
        // Y 显示的最下侧位置
        // X 显示的最中线位置
        if (dgColorPanel.getTranslationX() == 0 && dgColorPanel.getTranslationY() == 0) {
            int[] location = ViewUtils.getWindowLocation(dgCrColor);
            int showY = location[1] + dgCrColor.getHeight();
            int showX = location[0] + dgCrColor.getWidth() / 2;
            int[] panelLocation = ViewUtils.getWindowLocation(dgColorPanel);
            // Turns the panel's left edge into its horizontal center, so transX lines up centers
            // rather than left edges.
            panelLocation[0] += dgColorPanel.getMeasuredWidth() / 2;
            int transX = showX - panelLocation[0];
            int transY = showY - panelLocation[1] - dgColorPanel.getMeasuredHeight();
            dgColorPanel.setTranslationX(transX);
            dgColorPanel.setTranslationY(transY);
        }
        // The panel is made visible only after its translation is in place.
        ViewUtils.setVisibility(dgColorPanel, VISIBLE);
    }

    /**
     * Each value selects one show method in setMode and decides which buttons onClick acts on.
     */
    public enum Mode {
        INTRO, PAINTER_DRAWING, PLAYER_BROWSERING, VIEWER_BROWSERING, VIEWER_RESULT, PAINTER_RESULT
    }

    /**
     * Receives user actions; each method is invoked only from onClick.
     */
    public interface Callback {
        /**
         * Fired only in PAINTER_DRAWING.
         */
        void onCleanClick();

        /**
         * Fired only in VIEWER_RESULT, from the dg_gift_tt view.
         */
        void onTtGiftClick();

        /**
         * Fired only in VIEWER_RESULT, from the dg_gift_jd view.
         */
        void onJdGiftClick();

        /**
         * Fired only in PAINTER_DRAWING, from the operation button.
         */
        void onEndDrawClick();

        /**
         * Fired only in INTRO, from the operation button.
         */
        void onStartClick();

        /**
         * Fired only in PLAYER_BROWSERING, from the operation button.
         */
        void onAnswerClick();
    }
}
