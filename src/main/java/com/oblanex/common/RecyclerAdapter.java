/*
 * Binds a list of items to RecyclerView rows that all inflate from one layout. The adapter holds
 * the caller's list and hands each row's BaseViewHolder and item to the subclass's bindItem. On a
 * tap it looks up the row's current position before calling the registered listener.
 * onCreateViewHolder also records the parent's width for getParentWidth, so that value means
 * something only after at least one row has been created.
 */
package com.oblanex.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout. Subclasses fill a row in bindItem; a tap on a row goes to
 * the OnItemClickListener with the row's position.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    private final int layoutId;
    private List<T> items;
    private int parentWidth;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getItemCount and getItem never dereference null; a
        // non-null list is kept as given, not copied.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    /**
     * Shows the given list itself, so later changes to it show after a notify.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The width of the list when its last row was made.
     */
    public int getParentWidth() {
        return parentWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken again on every holder creation; View.getWidth gives 0 before the parent has been
        // laid out.
        parentWidth = parent.getWidth();
        final BaseViewHolder holder = new BaseViewHolder(context, inflater.inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not bind time, so a row that moved since binding reports its
                // present index; NO_POSITION, during a pending data change, is dropped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }
}
