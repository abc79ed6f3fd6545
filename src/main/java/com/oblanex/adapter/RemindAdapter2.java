/*
 * Lists remind points as rows of place name, address and a distance formatted by
 * ToastHelper.formatDistance, and reports row taps to an ItemClickListener with the row position.
 * setItems sorts the list it is given by the points' natural order, keeps that same list and
 * rebinds every row.
 */
package com.oblanex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.ToastHelper;
import com.oblanex.entity.RemindPointData1;

import java.util.ArrayList;
import java.util.Collections;

public class RemindAdapter2 extends RecyclerView.Adapter<RemindAdapter2.PointViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private ArrayList<RemindPointData1> items;

    private Context context;

    private LayoutInflater inflater;
    public ItemClickListener listener;

    public RemindAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Must be set before any row is tapped, since the click handler calls the listener without a
     * null check.
     */
    public void setOnPointClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<RemindPointData1> items) {
        // Sorts the caller's own list in place and keeps a reference to it, so later changes by
        // the caller show up here without any notify.
        Collections.sort(items);
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View pointDisplay = inflater.inflate(R.layout.setting_recycle_item, viewGroup, false);
        return new PointViewHolder(context, pointDisplay);
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, final int position) {
        // 获取数据
        RemindPointData1 point = items.get(position);
        // 填充数据
        holder.titleView.setText(point.getPlaceName());
        holder.contentView.setText(point.getPlaceAddress());
        holder.distanceView.setText(ToastHelper.formatDistance(context, point.getDistance()));
        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed unchanged.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    class PointViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView distanceView;

        public PointViewHolder(Context context, View itemView) {
            super(context, itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }
}
