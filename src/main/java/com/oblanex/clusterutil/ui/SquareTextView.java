/*
 * TextView that enlarges its measured size to a square on the longer side and shifts its drawing
 * so the text sits in the middle.
 */
package com.oblanex.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A TextView that measures itself as a square and centres its content.
 */
public class SquareTextView extends TextView {
    private int offsetY = 0;
    private int offsetX = 0;

    public SquareTextView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the size gap on each axis centres the content, e.g. 40 wide by 20 high gives
        // offsetY 20 and a shift of 10 down.
        canvas.translate(offsetX / 2, offsetY / 2);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int side = Math.max(w, h);

        if (w > h) {
            offsetY = w - h;
            offsetX = 0;
        } else {
            offsetY = 0;
            offsetX = h - w;
        }
        setMeasuredDimension(side, side);
    }
}
