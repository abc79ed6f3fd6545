/*
 * Shows one combined list: wifi reminders first, then location notices. Positions past the wifi
 * count map into the notice list by subtracting wifiList.size(). setData or setNotices copies the
 * lists in and refreshes the whole view. Each row's switch saves its new state through
 * GreenDaoDBManager, refreshes shared data and sends a broadcast. The Context must implement Host
 * or the constructor throws ClassCastException, and setItemClickListener must run before any row
 * is tapped.
 */
package com.oblanex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.common.AppUtil;
import com.oblanex.common.ToastHelper;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;
import com.oblanex.entity.WifiData1;
import com.oblanex.view.SlidingButtonView;
import com.oblanex.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SlidingButtonView.SlidingStateListener{

    private LayoutInflater inflater;
    private List<WifiData1> wifiList;
    private List<RecordNoticeData1> noticeList;
    private OnItemClickListener itemClickListener;
    /**
     * Row whose swipe menu is open, or null.
     */
    private SlidingButtonView openView = null;
    private Host host;
    private Context context;
    private int width;
    public ReminderAdapter(Context context){
        this.context = context;
        wifiList = new ArrayList<>();
        noticeList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.host = (Host) context;
    }


    @Override
    public int getItemCount() {
        // Row count is the sum of both lists; wifi rows fill positions 0 to wifiList.size() - 1.
        return wifiList.size() + noticeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReminderViewHolder reminderViewHolder = (ReminderViewHolder) holder;
        // Off while the row is bound, so setChecked below writes no reminder.
        reminderViewHolder.switchView.setOnCheckedChangeListener(null);
        if (position < wifiList.size()) {
            WifiData1 wifiData = wifiList.get(position);
            reminderViewHolder.titleView.setText(wifiData.getTheme());
            reminderViewHolder.iconView.setBackground(context.getResources().getDrawable(R.mipmap.wifi_light));
            reminderViewHolder.placeNameView.setText(wifiData.getName());
            reminderViewHolder.addressView.setText("离开wifi提醒");

            if (wifiData.getMemo() != null && !wifiData.getMemo().equals("")) {
                reminderViewHolder.memoView.setText("备注：" + wifiData.getMemo());
            } else {
                reminderViewHolder.memoView.setText("无备注");
            }

            if (wifiData.getRemindSwitch()) {

                reminderViewHolder.switchView.setChecked(true);
            } else {
                // A wifi reminder that is switched off gets the gray icon in place of the light
                // one.
                reminderViewHolder.iconView.setBackground(context.getResources().getDrawable(R.mipmap.wifi_gray));
                reminderViewHolder.switchView.setChecked(false);
            }
            // Shows connected only when wifi is up and AppUtil.wifiBssid equals this entry's MAC
            // address.
            if (AppUtil.isWifiConnected(context) && AppUtil.wifiBssid.equals(wifiData.getMacAddress())) {
                reminderViewHolder.rangeView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.black));
                reminderViewHolder.rangeView.setText("已连接");
            } else {
                reminderViewHolder.rangeView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.gray));
                reminderViewHolder.rangeView.setText("未连接");
            }
        } else {
            // With 2 wifi entries, position 2 maps to notice 0 and position 3 to notice 1.
            RecordNoticeData1 record = noticeList.get(position - wifiList.size());
            bindNotice(record);
            reminderViewHolder.titleView.setText(record.getTheme());
            reminderViewHolder.iconView.setBackground(context.getResources().getDrawable(R.mipmap.location_point_light));
            reminderViewHolder.placeNameView.setText(record.getPlaceName());
            reminderViewHolder.addressView.setText(record.getPlaceAddress());
            reminderViewHolder.switchView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.black));

            if (record.getMemo() != null && !record.getMemo().equals("")) {
                reminderViewHolder.memoView.setText("备注：" + record.getMemo());
            } else {
                reminderViewHolder.memoView.setText("无备注");
            }

            reminderViewHolder.rangeView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.black));
            reminderViewHolder.rangeView.setText(ToastHelper.formatDistance(context, record.getNearDistance()));
            // Background by nearDistance: 0 to 500 is green, above 500 up to 1000 the plain
            // background, and anything else, negatives included, red.
            if (record.getNearDistance() >= 0 && record.getNearDistance() <= 500) {
                reminderViewHolder.rangeView.setBackground(new DrawableWrapper(context.getResources().getDrawable(R.drawable.distance_bg_green)));
            } else if (record.getNearDistance() > 500 && record.getNearDistance() <= 1000) {
                reminderViewHolder.rangeView.setBackground(new DrawableWrapper(context.getResources().getDrawable(R.drawable.distance_bg)));
            } else {
                reminderViewHolder.rangeView.setBackground(new DrawableWrapper(context.getResources().getDrawable(R.drawable.distance_bg_red)));
            }
            // An off switch replaces the distance with the stopped text, grays the colors and
            // clears the background.
            if (record.getRemindSwitch()) {
                reminderViewHolder.switchView.setChecked(true);
            } else {
                reminderViewHolder.rangeView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.darkgray));
                reminderViewHolder.rangeView.setBackground(null);
                reminderViewHolder.rangeView.setText("已停止");
                reminderViewHolder.switchView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.darkgray));
                reminderViewHolder.iconView.setBackground(context.getResources().getDrawable(R.mipmap.location_point_gray));
                reminderViewHolder.switchView.setChecked(false);
            }
            // A record whose current switch is off is shown as stopped the same way, even while
            // its remind switch is on.
            if (!record.getCurrentSwitch()) {
                reminderViewHolder.switchView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.darkgray));
                reminderViewHolder.iconView.setBackground(context.getResources().getDrawable(R.mipmap.location_point_gray));
                reminderViewHolder.rangeView.setBackground(null);
                reminderViewHolder.rangeView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.darkgray));
                reminderViewHolder.rangeView.setText("已停止");
            }
        }

        // The listener captures this bind's position and fetches the item again through getItem.
        // It therefore acts on whatever entity sits at that position in the lists when the switch
        // changes.
        reminderViewHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//checkbox选中监听事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (position < wifiList.size()) {
                    WifiData1 wifiData = (WifiData1) getItem(position);
                    wifiData.setRemindSwitch(isChecked);
                    GreenDaoDBManager.updataWifiData(wifiData);
                } else {
                    RecordNoticeData1 record = (RecordNoticeData1) getItem(position);
                    record.setRemindSwitch(isChecked);
                    // Turning a notice on also clears its pause flag and sets every related remind
                    // point to type 1 before the record is saved.
                    if (isChecked) {
                        record.setCurrentSwitch(true);//取消暂停提醒
                        List<RemindPointData1> list = GreenDaoDBManager.findRelevantRemindData(record.getUuid());
                        for (int i = 0; i < list.size(); i++) {
                            RemindPointData1 remindPoint = list.get(i);
                            remindPoint.setType(1);
                            GreenDaoDBManager.updataRemindPointData(remindPoint);
                        }
                    }
                    GreenDaoDBManager.updataRecordNoticeData(record);
                }
                // For both kinds, on or off, the shared data is refreshed and the broadcast sent
                // after saving.
                GreenDaoDBManager.NotifiyDatas();
                sendPoiBroadcast();
            }
        });

        // The empty listener makes the switch area clickable, so a tap there is consumed and does
        // not reach the row's listener.
        reminderViewHolder.switchLayout.setOnClickListener(new View.OnClickListener() {//checkbox布局点击监听
            @Override
            public void onClick(View v) {
            }
        });
        reminderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener stays null until setItemClickListener is called, and a tap
                // before that throws.
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    public void bindNotice(RecordNoticeData1 record){

    }

    @Override
    public void onMenuOpened(View view) {
        openView = (SlidingButtonView) view;
    }

    @Override
    public void onSlidingStart(SlidingButtonView view) {
        // Only a swipe starting on a different row closes the open menu.
        if (isMenuOpen()) {
            if (openView != view) {
                closeMenu();//关闭除了当前打开之外的view
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces only the notices; wifi rows stay as they are.
     */
    public void setNotices(List<RecordNoticeData1> recordNotices) {
        this.noticeList.clear();
        this.noticeList.addAll(recordNotices);
        notifyDataSetChanged();
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not show until the next call.
     */
    public void setData(List<WifiData1> wifiList, List<RecordNoticeData1> recordNotices) {
        this.wifiList.clear();
        this.wifiList.addAll(wifiList);

        this.noticeList.clear();
        this.noticeList.addAll(recordNotices);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type separates wifi rows from notice rows, but onCreateViewHolder inflates the same
        // layout for both.
        return position < wifiList.size() ? ItemType.ITEM1.ordinal() : ItemType.ITEM2.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        width = parent.getWidth();
        View view = inflater.inflate(R.layout.item_main_new, parent, false);
        return new ReminderViewHolder(view);

    }

    /**
     * Finds each child view once per inflated row, so binding does not search the view tree again.
     */
    class ReminderViewHolder extends RecyclerView.ViewHolder {

        EditText titleView;
        TextView placeNameView;
        TextView addressView;
        TextView rangeView;
        TextView memoView;
        SwitchButton switchView;
        ImageView iconView;
        LinearLayout switchLayout;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            titleView = (EditText) itemView.findViewById(R.id.reminder_title);
            placeNameView = (TextView) itemView.findViewById(R.id.tv_place_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_place_address);
            memoView = (TextView) itemView.findViewById(R.id.tv_memo);
            rangeView = (TextView) itemView.findViewById(R.id.tv_range);
            switchView = (SwitchButton) itemView.findViewById(R.id.main_switch);
            iconView = (ImageView) itemView.findViewById(R.id.image_icon);
            switchLayout = (LinearLayout) itemView.findViewById(R.id.linear_switch);
        }
    }

    /**
     * Only the ordinals are used, as view types: ITEM1 is 0 for wifi rows and ITEM2 is 1 for
     * notices.
     */
    public enum ItemType {
        ITEM1, ITEM2;
    }


    public void closeMenu() {
        // Throws NullPointerException if no menu is open; onSlidingStart checks isMenuOpen first.
        openView.closeMenu();
        openView = null;
    }

    public Boolean isMenuOpen() {
        return openView != null;
    }


    public  Object getItem(int position) {

        // Uses the same position mapping as onBindViewHolder. It returns a WifiData1 or a
        // RecordNoticeData1, and callers cast by the same test.
        return position < wifiList.size() ?  wifiList.get(position) : noticeList.get(position - wifiList.size());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface  Host{

    }

    /**
     * Sends a broadcast carrying only this action, with no extras, after every switch change.
     */
    protected void sendPoiBroadcast(){
        Intent it = new Intent();
        it.setAction("location.finish.start.poi");

        context.sendBroadcast(it);
    }
}
