/*
 * Image view that, when one measure spec is exact, sizes the other side from the drawable's
 * intrinsic aspect ratio, clamped between the suggested minimum and a tracked maximum. The
 * maximums start from ImageView's private max fields, read by reflection in init, and the
 * setMaxWidth/setMaxHeight overrides keep them current for onMeasure. When neither ratio branch
 * applies, or the drawable reports no usable intrinsic size, the plain ImageView measurement
 * stands.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsaza.candy.R;

import java.lang.reflect.Field;

public class AspectRatioImageView extends ImageView {
	/** RATIO_UNSET mean do no force a aspect ratio. use the bounder drawable 
	 * higher priority (when bounder drawable's size isn't 0)
	 */
    private final static int RATIO_UNSET=-1;
    /**
     * aspectMode values read from the styleable's first attribute; RATIO_WIDTH lets the width
     * branch run even when the exact width spec is nonzero.
     */
    private final static int RATIO_WIDTH = 0;
    /**
     * RATIO_HEIGHT lets the height branch run even when the exact height spec is nonzero.
     */
    private final static int RATIO_HEIGHT = 1;

    private static final String TAG = AspectRatioImageView.class.getSimpleName();
    
    /**
     * Holds RATIO_UNSET unless the attribute is given, and then only an exact spec of size 0
     * triggers resizing.
     */
    private int aspectMode;
    /**
     * Integer.MAX_VALUE means Math.min never clamps, which is what remains if the reflective read
     * fails.
     */
    int maxWidth = Integer.MAX_VALUE;
    int maxHeight = Integer.MAX_VALUE;
    
    public AspectRatioImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	// Every reflection exception is swallowed, so on failure both maximums keep their
    	// Integer.MAX_VALUE defaults.
    	try {
			//获取该view的系统内部默认最大width值
			Field mfield = ImageView.class.getDeclaredField("mMaxWidth");
			Field mfield1 = ImageView.class.getDeclaredField("mMaxHeight");
			mfield.setAccessible(true);
			mfield1.setAccessible(true);
			maxWidth = mfield.getInt(this);
			maxHeight = mfield1.getInt(this);
			
		} catch (SecurityException e) {
			
		} catch (NoSuchFieldException e) {
			
		} catch (IllegalArgumentException e) {
			
		} catch (IllegalAccessException e) {			
		}
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        // With no attribute given, including the null attrs from the one-argument constructor,
        // aspectMode falls back to RATIO_UNSET.
        aspectMode = a.getInt(0, RATIO_UNSET);
        a.recycle();
        //间接支持在xml定义maxWidth和maxHeight
        setAdjustViewBounds(true);
    }
    
    /**
     * Overrides ImageView.setMaxWidth because we need to keep track of either
     * maxWidth is set.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
    	super.setMaxWidth(maxWidth);
    	// The local copy must follow the value given to super, because onMeasure clamps against
    	// this field.
    	this.maxWidth = maxWidth;
    }

    /**
     * Overrides ImageView.setMaxHeight because we need to keep track of either
     * A maxHeight is set.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
    	super.setMaxHeight(maxHeight);
    	this.maxHeight = maxHeight;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean bounderEnable=false;
		// super runs first so a measured size exists; the branches below overwrite it with
		// setMeasuredDimension.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
			// 基于宽度调整适应高度
			if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec) && (measuredHeight == 0 || RATIO_HEIGHT == aspectMode)) {
				// A non-positive intrinsic width, such as -1 for a drawable without intrinsic
				// size, skips the branch and avoids dividing by zero.
				if (drawable.getIntrinsicWidth() > 0) {
					bounderEnable=true;
					// 设置高度
					int height = (int) (drawable.getIntrinsicHeight()
							/ (float) drawable.getIntrinsicWidth() * measuredWidth);
					height=Math.max(getSuggestedMinimumHeight(), Math.min(height, maxHeight));
					setMeasuredDimension(measuredWidth, height);
				}
			}
			// 基于高度调整适应宽度
			else if (MeasureSpec.EXACTLY == MeasureSpec.getMode(widthMeasureSpec) && (measuredWidth == 0 || RATIO_WIDTH == aspectMode)) {
                if (drawable.getIntrinsicHeight() > 0) {
                	bounderEnable=true;
                    // 设置宽度
                    int width = (int) (drawable.getIntrinsicWidth()
                                       / (float) drawable.getIntrinsicHeight() * measuredHeight);
                    width=Math.max(getSuggestedMinimumWidth(), Math.min(width, maxWidth));
                    // 设置尺寸
                    setMeasuredDimension(width, measuredHeight);
                }
            }
		}
		// No branch set a size, so the standard ImageView measurement is run again and kept.
		if(!bounderEnable){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
