/*
 * A plain FrameLayout with the two constructors that code and layout inflation need. It adds no
 * drawing, measuring or state of its own.
 */
package com.oblanex.clusterutil.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout that holds a bubble's content in {@code text_bubble}. BubbleIconGenerator turns the
 * whole bubble by quarter turns when it renders it, so this layout only holds the content.
 */
public class RotationLayout extends FrameLayout {

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
