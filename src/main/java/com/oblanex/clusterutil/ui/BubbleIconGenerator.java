package com.oblanex.clusterutil.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanex.R;

/**
 * Renders text into {@code TextView}, rotates it {@code Canvas} by 0, 90, 180,
 * or 270 degrees, then wraps result as {@link Bitmap}
 */
public class BubbleIconGenerator {

    private TextView textView;
    private View contentView;
    private RotationLayout rotationLayout;
    private ViewGroup container;
    /**
     * Quarter turns used by render: 0 means none, 1 means 90, 2 means 180, and 3 or any other
     * value means 270 degrees.
     */
    private int rotation;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private final Context context;
    /**
     * Constructor
     *
     * @param context context
     */
    public BubbleIconGenerator(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so it is measured and laid out by hand in render.
        container = (ViewGroup) inflater.inflate(R.layout.text_bubble, null);

        // The layout's first child must be a RotationLayout containing a TextView with id text,
        // otherwise the casts fail.
        rotationLayout = (RotationLayout) container.getChildAt(0);
        textView = (TextView) rotationLayout.findViewById(R.id.text);
        contentView = textView;
        // Value 1 selects the dark text appearance.
        setStyle(1);
    }

    /**
     * Returns the text appearance for a style value: light for 3 to 7, dark otherwise.
     */
    private static int textAppearanceFor(int bubbleStyle) {
        // Values 3 to 7 inclusive give the light style. Every other value, including negatives,
        // gives dark.
        switch (bubbleStyle) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.style.Bubble_TextAppearance_Light;

            default:
                return R.style.Bubble_TextAppearance_Dark;
        }
    }

    /**
     * Renders the bubble into a bitmap, rotated by the current rotation.
     */
    public Bitmap render() {
        // UNSPECIFIED lets the container take its natural size with no upper limit.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(measureSpec, measureSpec);

        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();
        // The views must be laid out before draw, or they have no size or position.
        container.layout(0, 0, measuredWidth, measuredHeight);

        int contentWidth;
        int contentHeight;
        // 1 and 3 stand for 90 and 270 degrees, which swap width and height
        if (rotation == 1 || rotation == 3) {
            contentWidth = container.getMeasuredHeight();
            contentHeight = container.getMeasuredWidth();
        } else {
            contentWidth = container.getMeasuredWidth();
            contentHeight = container.getMeasuredHeight();
        }

        // For example, a 100x40 measurement at rotation 1 gives a 40x100 bitmap. createBitmap
        // throws if either side is 0.
        Bitmap r = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
        r.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(r);

        if (rotation != 0) {
            if (rotation == 1) {
                // Rotating 90 degrees about the origin puts the content at negative x. Shifting by
                // the width brings it back into the bitmap.
                canvas.translate(contentWidth, 0);
                canvas.rotate(90);
            } else if (rotation == 2) {
                // Rotating about the bitmap centre keeps the content in place. The centre uses
                // integer division.
                canvas.rotate(180, contentWidth / 2, contentHeight / 2);
            } else {
                // Rotating 270 degrees about the origin puts the content at negative y. Shifting
                // by the height brings it back.
                canvas.translate(0, contentHeight);
                canvas.rotate(270);
            }
        }

        container.draw(canvas);
        return r;
    }

    /**
     * Renders this bubble with styling, with the content inside
     * @param text the text to render
     * @return the rendered {@link Bitmap}
     */
    public Bitmap renderText(String text) {
        // textView is null after setContent with a view that has no TextView with id text. The
        // text is then ignored and the current content is drawn.
        if (textView != null) {
            textView.setText(text);
        }

        return render();
    }

    /**
     * Sets the text appearance from a style resource.
     */
    public void setTextStyle(int style) {
        applyTextStyle(context, style);
    }

    /**
     * Applies the defined text style to the text area.
     */
    public void applyTextStyle(Context context, int style) {
        if (textView == null) {
            return;
        }

        textView.setTextAppearance(context, style);
    }

    /**
     * Sets the background as a Bubble style.
     */
    public void setBackground(Drawable background) {
        // Copies the drawable's padding so the content sits inside its borders. A null background
        // resets the padding to zero.
        container.setBackgroundDrawable(background);
        // Get padding requirements, and apply them.
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Sets a custom View to inside the bubble
     */
    public void setContent(View view) {
        // Replaces all content. textView is looked up again, so text calls either target the new
        // view's text id or do nothing.
        rotationLayout.removeAllViews();
        rotationLayout.addView(view);

        contentView = view;
        View textView = rotationLayout.findViewById(R.id.text);
        this.textView = (textView instanceof TextView) ? (TextView) textView : null;
    }

    /**
     * Applies the text appearance that matches the given style value.
     */
    public void setStyle(int style) {
        applyTextStyle(context, textAppearanceFor(style));
    }
}
