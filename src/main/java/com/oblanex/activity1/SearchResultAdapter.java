/*
 * Shows search results as rows of name, address and formatted distance, with every literal
 * occurrence of the current keyword in the name coloured. setData sorts and installs a new list
 * and refreshes the whole view. setKeyword only changes what later binds will highlight. Row taps
 * go to the single OnItemClickListener with the bound position, and getItem maps that position
 * back to its data.
 */
package com.oblanex.activity1;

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
import com.oblanex.entity.RemindPointData1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter  extends  RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<RemindPointData1> items;
    /**
     * Held as raw text and quoted before matching, so characters such as '.' or '(' match
     * themselves rather than acting as regex syntax.
     */
    private String keyword = "";
    public OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;

        RemindPointData1 item = items.get(position);
        String name = item.getPlaceName();

        // 关键字按字面匹配并高亮
        Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(name);
        SpannableString spanText = new SpannableString(name);

        // Each non-overlapping match gets its own span, and matching is case-sensitive. For
        // keyword "park" in "Park Lane park", only indices 10 to 14 are coloured.
        while (matcher.find()) {
            spanText.setSpan(new ForegroundColorSpan(0x990000ED),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.nameView.setText(spanText);
        viewHolder.addressView.setText(item.getPlaceAddress());
        viewHolder.distanceView.setText(ToastHelper.formatDistance(context,item.getDistance()));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap, and the position passed is the
                // one captured when this row was bound.
                listener.onItemClick(v, position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SearchResultAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        // Starting with an empty list keeps getItemCount at 0 until setData is called.
        items = new ArrayList<>();
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    /**
     * Does not refresh any rows; a new keyword shows only as rows are bound again, for example
     * after the next setData.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Sorts the caller's list in place by RemindPointData1's natural ordering and keeps that same
     * list object. Later changes the caller makes to the list show through on the next refresh.
     */
    public void setData(ArrayList<RemindPointData1> items){
         Collections.sort(items);
         this.items=items;
         notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_result_pop,parent,false);
        return new SearchViewHolder(context,view);
    }


    public  RemindPointData1 getItem(int position) {
        return  items.get(position);
    }


    /**
     * Looks up the three text views once per inflated row, so binding only has to set their text.
     */
    class SearchViewHolder extends  BaseViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView distanceView;

        public SearchViewHolder(Context context,View itemView) {
            super(context,itemView);
            nameView= (TextView) itemView.findViewById(R.id.text_place_name);
            addressView= (TextView) itemView.findViewById(R.id.text_place_address);
            distanceView= (TextView) itemView.findViewById(R.id.text_place_distance);
        }
    }


}
