/*
 * Shows a list of ring choices, each with a circle image: green for the selected ring, the other
 * drawable for the rest. The constructor seeds the selection with a ring name. When a row is
 * tapped, selectItem recolours the old and new circles and stores that row's position and name,
 * and bindItem recolours rows as they are bound.
 */
package com.oblanex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.entity.Ring;

import java.util.List;

/**
 * Selection is kept three ways (view, image, index) plus the ring name, from the constructor and
 * then from the tapped row. The name is what bindItem uses to colour a row.
 */
public class RingAdapter extends RecyclerAdapter<Ring> {

    private View selectedView;
    private ImageView selectedImage;

    private int selectedIndex = 0;
    private Context context2;
    private String selectedName = "";

    public void selectItem(View view, int position) {
        // Tapping the row that is already selected changes nothing.
        if (this.selectedView == view)
            return;
        ImageView img = (ImageView) view.findViewById(R.id.id_item_remind_setting_ring_select_img);
        img.setBackgroundResource(R.drawable.circle_green);
        if (this.selectedImage != img) {
            // The previous circle is reset before the new one is recorded; on the first tap there
            // is none.
            if (this.selectedImage != null)
                this.selectedImage.setBackgroundResource(R.drawable.circle_write);
            this.selectedImage = img;
            this.selectedView = view;
            this.selectedIndex = position;
            this.selectedName = getItem(position).strRingName;
        }
    }

    RingAdapterListener listener;

    public interface RingAdapterListener {
    }

    public void setOnItemClickListener(RingAdapterListener listener) {
        this.listener = listener;
    }

    public RingAdapter(Context context, int item_id, List<Ring> data, String ringName) {
        super(context, item_id, data);
        context2 = context;
        selectedName = ringName;
    }

    @Override
    public void bindItem(BaseViewHolder helper, Ring data, final int position) {
        helper.setTextWithColor(R.id.id_item_remind_setting_ring_select_tv, data.strRingName, android.support.v4.content.ContextCompat.getColor(context2, R.color.black));

        ImageView img = (ImageView) helper.getView(R.id.id_item_remind_setting_ring_select_img);
        // The index check is applied first, but the name check below always overwrites it. With
        // selectedIndex 0 and the name matching row 2, row 0 ends unselected and row 2 ends green.
        if (selectedIndex != position) {
            img.setBackgroundResource(R.drawable.circle_write);
        } else {
            img.setBackgroundResource(R.drawable.circle_green);
            selectedImage = img;
        }
        if (data.strRingName.equals(selectedName)) {
            img.setBackgroundResource(R.drawable.circle_green);
            selectedImage = img;
        } else {
            img.setBackgroundResource(R.drawable.circle_write);
        }
    }
}
