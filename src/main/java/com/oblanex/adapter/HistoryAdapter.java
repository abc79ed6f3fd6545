/*
 * Binds each search-history string to the R.id.text_history view of a row with bindText; the row
 * layout id and the list are handed to RecyclerAdapter.
 */
package com.oblanex.adapter;

import android.content.Context;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;

import java.util.List;

/**
 * 搜索历史相关adapter
 */
public class HistoryAdapter extends RecyclerAdapter<String> {

    public HistoryAdapter(Context context, int item_id, List<String> data) {
        super(context, item_id, data);
    }

    @Override
    public void bindItem(BaseViewHolder holder, String data, int position) {
        holder.bindText(R.id.text_history, data);
    }
}
