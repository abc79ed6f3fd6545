/*
 * A NumberPicker subclass with one helper, which uses reflection to replace a picker's
 * selection-divider drawable with a flat ColorDrawable and then redraws the picker.
 */
package com.oblanex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * A NumberPicker whose selection dividers can be given the app's colour.
 */
public class MyNumberPicker extends NumberPicker {
    private static final int DIVIDER_COLOR = 0xFF3CB371;

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * NumberPicker has no setter for its divider, so its mSelectionDivider field is set. Where
     * the platform hides the field the divider keeps its look.
     */
    public void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            // The field is looked up on NumberPicker itself rather than on this subclass, because
            // getDeclaredField only sees fields declared by that exact class.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            // The picker passed in is the one changed, and it need not be this view.
            field.set(picker, new ColorDrawable(DIVIDER_COLOR));
            // Redraws now, so the new divider shows without waiting for some other change.
            picker.invalidate();
        } catch (Exception e) {
            Log.w("MyNumberPicker", "setNumberPickerDividerColor: " + e);
        }
    }
}
