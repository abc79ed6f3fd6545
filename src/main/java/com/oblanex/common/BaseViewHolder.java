/*
 * Wraps a list row so adapters can fill its views by id. The setters return the holder so calls
 * chain, as in holder.setText(a, x).setBackground(b, d).
 */
package com.oblanex.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row's holder that finds its child views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    private final SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public View getView(int viewId) {
        // A lookup that found nothing is stored as null, so it is tried again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException when the id names a view that is not a TextView.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * Same as setText.
     */
    public BaseViewHolder bindText(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setTextWithColor(int viewId, CharSequence text, int color) {
        TextView textView = (TextView) getView(viewId);
        textView.setText(text);
        textView.setTextColor(color);
        return this;
    }

    public BaseViewHolder setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }
}
