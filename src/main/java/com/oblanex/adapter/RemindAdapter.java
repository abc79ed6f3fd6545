/*
 * Binds waypoints into swipeable rows and forwards content, delete and route taps to the Context
 * it was built with. That Context must implement OnItemButtonListener, or the constructor throws
 * ClassCastException. The adapter also listens to each row's SlidingButtonView. onMenuOpened
 * records the open row, and a content tap, or a swipe starting on a different row, closes that
 * menu first.
 */
package com.oblanex.adapter;

import android.content.Context;
import android.view.View;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.common.ToastHelper;
import com.oblanex.data.Waypoint;
import com.oblanex.view.SlidingButtonView;

import java.util.List;

public class RemindAdapter extends RecyclerAdapter<Waypoint> implements SlidingButtonView.SlidingStateListener {
    /**
     * Row whose menu is open, or null; isMenuOpen and closeMenu read it.
     */
    private SlidingButtonView openView = null;

    public interface OnItemButtonListener {
        void onItemClick(View itemView, int pos);
        void onDeleteClick(View deleteView, int pos);
        void onRouteClick(View routeView, int pos);
    }

    private OnItemButtonListener listener;

    public RemindAdapter(Context ctx, int layoutId, List<Waypoint> coll) {
        super(ctx, layoutId, coll);
        listener = (OnItemButtonListener) ctx;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final Waypoint data, final int position) {

        holder.setText(R.id.id_remind_tv_name, data.placeName);
        holder.setText(R.id.id_remind_tv_address, data.placeAddress);
        holder.setText(R.id.id_remind_tv_distance, "(" + ToastHelper.formatDistance(context, data.order) + ")");
        ((SlidingButtonView) holder.getView(R.id.id_remind_item_scrollview)).setSlidingButtonListener(this);
        holder.getView(R.id.id_remind_item_content).getLayoutParams().width = getParentWidth();

        holder.getView(R.id.id_remind_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a menu is open, a tap only closes it and is not reported as an item click.
                if (isMenuOpen()) {
                    closeMenu();//关闭菜单
                } else {
                    // position is captured at bind time, so it reports the index this row had when
                    // it was last bound.
                    listener.onItemClick(v, position);
                }

            }
        });

        holder.getView(R.id.id_main_item_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, position);
            }
        });

        holder.getView(R.id.btn_route_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRouteClick(v, position);
            }
        });

        // Only the first row shows the route button; a reused holder hides it again.
        if(position == 0)
        {
            holder.getView(R.id.btn_route_line).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.btn_route_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuOpened(View view) {
        openView = (SlidingButtonView) view;
    }

    @Override
    public void onSlidingStart(SlidingButtonView view) {
        if (isMenuOpen()) {
            // Starting to swipe the row that is already open leaves it open; a different row
            // closes it.
            if (openView != view) {

                closeMenu();

            }

        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Throws NullPointerException when no menu is open, so call it only after isMenuOpen
        // returns true, as the callers here do.
        openView.closeMenu();
        openView = null;
    }

    /**
     * @return 返回菜单是否打开状态
     */
    public Boolean isMenuOpen() {
        return openView != null;
    }

}
