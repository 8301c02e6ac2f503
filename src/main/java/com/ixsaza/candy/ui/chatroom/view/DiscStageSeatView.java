/*
 * Lays out a stage of nine mic seats and an operate button inside a RatioFrameLayout. The
 * constructors inflate item_disc_stage into this view and bind the fields. Each onMeasure pass
 * derives sizes from the measured width, then places each seat through updateMicseat and the
 * button through layoutOperateButton. Seat 0 is the large centre seat, and seats 1 to 8 surround
 * it in mirrored pairs. Positions are applied as translations and sizes as layout params, so each
 * child's laid-out position is the base it moves from.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.widget.RatioFrameLayout;

import log.Logger;

public class DiscStageSeatView extends RatioFrameLayout {

    @BindView(R.id.micseat_zero)
    MicSeatView micseatZero;
    @BindView(R.id.micseat_one)
    MicSeatView micseatOne;
    @BindView(R.id.micseat_two)
    MicSeatView micseatTwo;
    @BindView(R.id.micseat_three)
    MicSeatView micseatThree;
    @BindView(R.id.micseat_four)
    MicSeatView micseatFour;
    @BindView(R.id.micseat_five)
    MicSeatView micseatFive;
    @BindView(R.id.micseat_six)
    MicSeatView micseatSix;
    @BindView(R.id.micseat_seven)
    MicSeatView micseatSeven;
    @BindView(R.id.micseat_eight)
    MicSeatView micseatEight;
    @BindView(R.id.btn_operate)
    TextView btnOperate;

    public DiscStageSeatView(Context context) {
        super(context);
        initView(context);
    }

    public DiscStageSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * Inflating with attachToRoot true puts the layout's children directly under this view, and
     * binding here fills the seat fields before any measure pass reads them.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_disc_stage, this, true);
        ButterKnife.bind(this, view);
    }

    public MicSeatView getMicseatZero() {
        return micseatZero;
    }

    public MicSeatView getMicseatOne() {
        return micseatOne;
    }

    public MicSeatView getMicseatTwo() {
        return micseatTwo;
    }

    public MicSeatView getMicseatThree() {
        return micseatThree;
    }

    public MicSeatView getMicseatFour() {
        return micseatFour;
    }

    public MicSeatView getMicseatFive() {
        return micseatFive;
    }

    public MicSeatView getMicseatSix() {
        return micseatSix;
    }

    public MicSeatView getMicseatSeven() {
        return micseatSeven;
    }

    public MicSeatView getMicseatEight() {
        return micseatEight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure must run first: every size below comes from getMeasuredWidth and
        // getMeasuredHeight, and this call also measures the children with their current layout
        // params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example for a width of 1000: small is 320, large is (int)(320 * 0.8) = 256, margin is
        // (int)(1000 * 0.4) = 400 and spacing is 400.
        int smallSeatSize = computeSmallSeatSize(width);
        int largeSeatSize = computeLargeSeatSize(width, smallSeatSize);
        int seatMargin = computeSeatMargin(width);
        int seatSpace = computeSeatSpacing(width, seatMargin);

        // The four values reach updateMicseat by position, so in the 1000 example they are read as
        // smallSeatWidth 320, smallSeatHeight 256, largeSeatWidth 400 and largeSeatHeight 400.
        // Seat 0 becomes 400 by 400 and the others 320 by 256.
        updateMicseat(micseatZero, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 0);
        updateMicseat(micseatOne, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 1);
        updateMicseat(micseatTwo, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 2);
        updateMicseat(micseatThree, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 3);
        updateMicseat(micseatFour, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 4);
        updateMicseat(micseatFive, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 5);
        updateMicseat(micseatSix, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 6);
        updateMicseat(micseatSeven, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 7);
        updateMicseat(micseatEight, width, height, smallSeatSize, largeSeatSize, seatMargin, seatSpace, 8);

        layoutOperateButton(width, height);
    }

    /**
     * Centres the button horizontally and moves it down to 62 percent of the height. For width
     * 1000, height 1000 and a 200 wide button, it goes to (400, 620).
     */
    private void layoutOperateButton(int width, int height) {
        int btnWidth = btnOperate.getMeasuredWidth();
        btnOperate.getMeasuredHeight();

        int x = (int) ((width - btnWidth) * 0.5F);
        btnOperate.setTranslationX(x);
        btnOperate.setTranslationY((int) (0.62F * height));
    }

    /**
     * Returns half the width left over after two small seats and 48 percent of a large seat. With
     * width 1000, small 320 and large 400, that is (1000 - 832) / 2 = 84. Only width and the two
     * seat widths affect the result.
     */
    private int computeSeatOffset(int width, int height,
                                  int smallSeatWidth, int smallSeatHeight,
                                  int largeSeatWidth, int largeSeatHeight) {
        return (int) ((width - (smallSeatWidth * 2 + largeSeatWidth * 0.48F)) * 0.5F);
    }

    /**
     * 计算每个座位的位置和大小，0号为中间的大座位，其余为周围的小座位
     *
     * @param index 座位序号
     */
    private void updateMicseat(MicSeatView seat, int width, int height,
                               int smallSeatWidth, int smallSeatHeight,
                               int largeSeatWidth, int largeSeatHeight, int index) {
        // boundY is the top offset of seats 2 and 3. It is also added into symStraightX and
        // subtracted in rightAngleY.
        int boundY = computeSeatOffset(width, height, smallSeatWidth, smallSeatHeight, largeSeatWidth, largeSeatHeight);

        //候选的X移动值
        int centerX = (int) ((width - largeSeatWidth) * 0.5F);
        // angleX mirrors symStraightX and symAngleX mirrors straightX: each pair plus one small
        // width adds up to the full width, which keeps left and right seats symmetric. The 1000
        // example gives X values of 28, 228, 452 and 652, with centerX at 300.
        int symStraightX = (int) ((width - smallSeatWidth * 4) / 5f + boundY);
        int straightX = (int) (width - smallSeatWidth * 1.205f * 2);
        int symAngleX = width - smallSeatWidth - straightX;
        int angleX = width - smallSeatWidth - symStraightX;

        //候选的Y移动值
        int centerY = (int) ((width - largeSeatHeight) * 0.5F - largeSeatHeight * 0.03F);
        // With height 1000 and small height 256, the example gives centerBoundWidth 180,
        // leftAngleY 589 and rightAngleY 685. The 0.1 terms push the lower seats down by a tenth
        // of a seat height.
        int centerBoundWidth = (int) ((height - (smallSeatHeight * 2 + smallSeatHeight * 0.5)) * 0.5);
        int leftAngleY = (int) (height - centerBoundWidth - smallSeatHeight + 0.1F * smallSeatHeight);
        int rightAngleY = (int) (height - smallSeatHeight - boundY + 0.1F * smallSeatHeight);

        int seatX;
        int seatY;
        //座位宽度
        int seatWidth;
        //座位长度
        int seatHeight;
        // In the example, seats 1 to 8 run clockwise from the upper left: (28,180), (228,84),
        // (452,84), (652,180), (652,589), (452,685), (228,685), (28,589). Any other index gets
        // zero size at offset 0.
        switch (index) {
            case 0:
                seatX = centerX;
                seatY = centerY;
                seatWidth = largeSeatWidth;
                seatHeight = largeSeatHeight;
                break;
            case 1:
                seatX = symStraightX;
                seatY = centerBoundWidth;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 2:
                seatX = straightX;
                seatY = boundY;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 3:
                seatX = symAngleX;
                seatY = boundY;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 4:
                seatX = angleX;
                seatY = centerBoundWidth;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 5:
                seatX = angleX;
                seatY = leftAngleY;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 6:
                seatX = symAngleX;
                seatY = rightAngleY;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 7:
                seatX = straightX;
                seatY = rightAngleY;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            case 8:
                seatX = symStraightX;
                seatY = leftAngleY;
                seatWidth = smallSeatWidth;
                seatHeight = smallSeatHeight;
                break;
            default:
                seatX = 0;
                seatY = 0;
                seatWidth = 0;
                seatHeight = 0;
                break;
        }
        // The cast requires the seat to carry FrameLayout params. The children were already
        // measured in super.onMeasure, so the new width and height take effect on the next measure
        // pass.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seat.getLayoutParams();
        layoutParams.width = seatWidth;
        layoutParams.height = seatHeight;
        seat.setTranslationX(seatX);
        seat.setTranslationY(seatY);

        // Only seat 0 gets the big seat drawable behind its avatar view.
        if (index == 0) {
            seat.getMicseatAvater().setBackgroundResource(R.drawable.undercover_seat_big);
        } else {
            seat.getMicseatAvater().setBackgroundResource(R.drawable.undercover_seat);
        }
        Logger.e("RippleCircleImageView",
                "updateMicseat#smallWidth:" + smallSeatWidth + ", smallHeight:" + smallSeatHeight
                        + ", largeWidth:" + largeSeatWidth + ", largeHeight:" + largeSeatHeight + ", index:" + index);
    }

    /**
     * 32 percent of the width, truncated: a width of 1000 gives 320.
     */
    private int computeSmallSeatSize(int width) {
        return (int) (width * 0.32F);
    }

    /**
     * Only the small size matters here: 80 percent of it, so 320 gives 256.
     */
    private int computeLargeSeatSize(int width, int smallSeatSize) {
        return (int) (smallSeatSize * 0.8F);
    }

    /**
     * Called with the view width, which arrives in the parameter named largeSeatSize: 1000 gives
     * 400.
     */
    private int computeSeatMargin(int largeSeatSize) {

        return (int) (largeSeatSize * 0.4F);
    }

    /**
     * Returns the margin unchanged apart from float truncation, so the spacing always equals the
     * margin.
     */
    private int computeSeatSpacing(int width, int seatMargin) {
        return (int) (seatMargin * 1.0F);
    }

    public TextView getBtnOperate() {
        return btnOperate;
    }
}
