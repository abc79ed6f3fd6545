/*
 * Shows place search results as rows of name, address and distance text, colouring each literal
 * occurrence of the current keyword in the name. setItems sorts the given list in place by
 * Waypoint's natural order, keeps it and rebinds every row. Taps go to a SearchItemClickListener
 * with the row position, which getItem turns back into a Waypoint.
 */
package com.oblanex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.ToastHelper;
import com.oblanex.data.Waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
    private ArrayList<Waypoint> items;

    private Context context;

    private LayoutInflater inflater;
    public SearchItemClickListener listener;

    private String keyword = "";

    public SearchResultAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<Waypoint>();
    }

    public interface SearchItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnResultClickListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * setKeyword does not notify, so a new keyword shows only on rows bound after it, such as
     * after the next setItems.
     */
    public void setKeyword(String key) {
        keyword = key;
    }

    public void setItems(ArrayList<Waypoint> items) {
        // Sorts the caller's list itself and keeps it, so the adapter and the caller share one
        // list.
        Collections.sort(items);
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SearchResultAdapter.ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View pointDisplay = inflater.inflate(R.layout.item_search_result_pop, viewGroup, false);
        return new ResultViewHolder(context, pointDisplay);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, final int position) {
        Waypoint point = items.get(position);
        String name = point.placeName;
        // the keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(this.keyword));
        Matcher matcher = pattern.matcher(name);
        SpannableString spannable = new SpannableString(name);
        // Matching is case-sensitive and matches do not overlap. The keyword "park" in "Park Lane
        // park" colours only the span from 10 to 14, and "aa" in "aaa" colours only 0 to 2.
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(0x990000ED),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.nameView.setText(spannable);
        holder.addressView.setText(point.placeAddress);
        // The distance text is formatted from the waypoint's order field.
        String distanceDesc = ToastHelper.formatDistance(context, point.order);
        holder.distanceView.setText(distanceDesc);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A listener must be set before a tap. The bind-time position is passed, which
                // getItem can resolve.
                listener.onItemClick(v, position);
            }
        });
    }

    public Waypoint getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    class ResultViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView distanceView;

        public ResultViewHolder(Context context, View itemView) {
            super(context, itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_place_name);
            addressView = (TextView) itemView.findViewById(R.id.text_place_address);
            distanceView = (TextView) itemView.findViewById(R.id.text_place_distance);
        }
    }
}
