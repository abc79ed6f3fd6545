/*
 * Binds each suggested search word to the R.id.id_item_search_key view of a row with setText; the
 * row layout id and the list are handed to RecyclerAdapter.
 */
package com.oblanex.adapter;

import android.content.Context;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;

import java.util.List;

/**
 * 搜索联想词相关adapter
 */
public class SearchKeyAdapter extends RecyclerAdapter<String> {

    public SearchKeyAdapter(Context context, int item_id, List<String> data) {
        super(context, item_id, data);
    }

    @Override
    public void bindItem(BaseViewHolder holder, String data, int position) {
        holder.setText(R.id.id_item_search_key, data);
    }
}
