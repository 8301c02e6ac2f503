/*
 * Text view that draws its own text line by line from the layout TextView built, stretching each
 * line that does not end in a newline to the measured width by spreading the leftover space evenly
 * between characters. Lines ending in a newline and empty lines are drawn left-aligned, and a line
 * starting with two spaces keeps them as an unstretched indent. super.onDraw is not called, so
 * only this drawing appears.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    private int baselineY;
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth();
        CharSequence text = getText();

        // The first baseline sits one text size below the view's top, then moves down one line
        // height per line.
        baselineY = 0;
        baselineY += getTextSize();
        Layout layout = getLayout();

        for (int i = 0; i < layout.getLineCount(); i++) {

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.toString().substring(lineStart, lineEnd);

            // Natural width of the whole line, indent included, measured on the full text.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            if (isLineJustifiable(line)) {
                drawJustifiedLine(canvas, lineStart, line, width);
            } else {
                canvas.drawText(line, 0, baselineY, paint);
            }
            baselineY += getLineHeight();
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;
        if (hasIndent(lineStart, line)) {

            canvas.drawText("  ", x, baselineY, getPaint());
            float stroke = StaticLayout.getDesiredWidth("  ", getPaint());
            x += stroke;

            line = line.substring(2);
        }

        //remaining space is totally counted on characters and paddingRight, but not on paddings between char,
        //so we need to count the width of paddings between char
        float wordSpacing = (viewWidth - width) / (line.length() - 1);
        for (int j = 0; j < line.length(); j++) {
            String c = String.valueOf(line.charAt(j));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baselineY, getPaint());
            x += cw + wordSpacing;
        }
    }

    private boolean hasIndent(int lineStart, String line) {
        // A line needs more than three characters to count as indented; shorter lines have their
        // leading spaces stretched like any other character.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isLineJustifiable(String line) {
        // The text's final line is also stretched when it has no trailing newline.
        return line.length() == 0 ? false : line.charAt(line.length() - 1) != '\n';
    }
}
