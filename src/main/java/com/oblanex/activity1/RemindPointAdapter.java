/*
 * Backs a list of reminder points whose rows slide sideways to reveal a delete button. The adapter
 * listens to every row's SlidingButtonView and keeps at most one open row in activeSlidingButton.
 * Opening a row records it, and starting to slide a different row closes the recorded one. Tapping
 * a row's content while a row is open closes that row instead of reporting the tap. Item, delete
 * and route taps are forwarded with the bound position to the hosting context, which must
 * implement ItemClickListener.
 */
package com.oblanex.activity1;

import android.content.Context;
import android.view.View;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.common.ToastHelper;
import com.oblanex.entity.RemindPointData1;
import com.oblanex.view.SlidingButtonView;

import java.util.List;

public class RemindPointAdapter extends RecyclerAdapter<RemindPointData1> implements
        SlidingButtonView.SlidingStateListener{
    private ItemClickListener host;
    /**
     * The row whose menu is currently open, or null when none is; isMenuOpen and closeMenu both
     * depend on this single reference.
     */
    private SlidingButtonView activeSlidingButton = null;

    public RemindPointAdapter(Context context, int layoutId, List<RemindPointData1> data) {
        super(context, layoutId, data);
        // The context is cast directly, so building the adapter from a context that does not
        // implement ItemClickListener throws ClassCastException here.
        this.host = (ItemClickListener) context;
    }

    /**
     * Records the row whose menu opened as the single tracked open row; the view is cast to
     * SlidingButtonView.
     */
    @Override
    public void onMenuOpened(View view) {
        activeSlidingButton = (SlidingButtonView) view;
    }

    /**
     * Binds a possibly recycled row. Only position 0 shows the route button, and its visibility is
     * set in both branches because a recycled row may still carry the other state from the
     * position it showed before.
     */
    @Override
    public void bindItem(BaseViewHolder holder, RemindPointData1 item, final int position) {
        holder.setText(R.id.id_remind_tv_name, item.getPlaceName());
        holder.setText(R.id.id_remind_tv_address, item.getPlaceAddress());
        holder.setText(R.id.id_remind_tv_distance, ToastHelper.formatDistance(context,item.getDistance()));
        holder.setBackground(R.id.id_remind_tv_distance,context.getResources().getDrawable(R.drawable.distance_bg_green));
        SlidingButtonView slidingButtonView = (SlidingButtonView) holder.getView(R.id.id_remind_item_scrollview);
        // Registering this adapter on every bound row is what lets onMenuOpened and onSlidingStart
        // track open menus across all rows.
        slidingButtonView.setSlidingButtonListener(this);
        holder.getView(R.id.id_remind_item_content).getLayoutParams().width = getParentWidth();
        holder.getView(R.id.id_remind_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断主页菜单是否打开
                if (isMenuOpen()) {
                    //关闭主页菜单
                    closeMenu();
                } else {
                    host.onItemClick(view, position);
                }
            }
        });

        holder.getView(R.id.id_main_item_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onDeleteClick(view, position);
            }
        });

        //路径点击事件
        holder.getView(R.id.btn_route_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onRouteClick(view, position);
            }
        });
        //只有第一项显示路径按钮
        if (position == 0)
            holder.getView(R.id.btn_route_line).setVisibility(View.VISIBLE);
        else
            holder.getView(R.id.btn_route_line).setVisibility(View.GONE);

    }

    @Override
    public void onSlidingStart(SlidingButtonView slidingView) {
        // Only a different row closes the open menu; sliding the row that is already open leaves
        // it alone.
        if (isMenuOpen()) {
            if (activeSlidingButton != slidingView) {
                closeMenu();
            }
        }
    }

    /**
     * Callers must check isMenuOpen first, as both callers here do, because the tracked row is
     * used directly; clearing the field afterwards marks no row as open.
     */
    public void closeMenu() {
        activeSlidingButton.closeMenu();
        activeSlidingButton = null;
    }

    /**
     * True exactly when a row has been recorded by onMenuOpened and not yet cleared by closeMenu.
     */
    public Boolean isMenuOpen() {
        return activeSlidingButton != null ? true : false;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onRouteClick(View v,int position);
    }
}
