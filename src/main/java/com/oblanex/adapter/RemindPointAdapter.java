/*
 * Binds reminder points into rows showing number, place name, distance and address; NoticeAdapter
 * uses it for each record's inner list.
 */
package com.oblanex.adapter;

import android.content.Context;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.entity.RemindPointData1;

import java.util.List;

public class RemindPointAdapter extends RecyclerAdapter<RemindPointData1> {
    public RemindPointAdapter(Context ctx, int layoutId, List<RemindPointData1> coll) {
        super(ctx, layoutId, coll);
    }

    @Override
    public void bindItem(BaseViewHolder holder, RemindPointData1 data, int position) {

        // Shows the zero-based position, so the first row reads "0".
        holder.setText(R.id.id_tv_no, String.valueOf(position));


        holder.setText(R.id.id_tv_address_name, data.getPlaceName());
        // A negative distance shows the super_500meter text, 1000 and up shows kilometers with one
        // decimal (1500 gives "1.5"), and the rest shows whole meters.
        holder.setText(R.id.id_tv_address_name_distance,
                "(" + (
                        data.getDistance() < 0
                                ? context.getString(R.string.super_500meter)
                                : data.getDistance() >= 1000
                                ? String.format("%.1f", (double) data.getDistance() / 1000) + context.getString(R.string.kilometer)
                                : String.format("%d", data.getDistance()) + context.getString(R.string.meter)
                ) + ")");
        holder.setText(R.id.id_remind_tv_address, data.getPlaceAddress());
    }
}
