/*
 * Binds one reminder record per row. It splits the record's date and time ranges into numbers and
 * builds colored text for place, distance, repeat mode, cycle and time. It then fills a nested
 * vertical list with the record's points. Those points come from the shared static list
 * GreenDaoDBManager.nowIsRemindPointDatas, filtered by uuid, so that list must be filled before
 * rows bind.
 */
package com.oblanex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.oblanex.R;
import com.oblanex.common.BaseViewHolder;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.data.CycleType;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerAdapter<RecordNoticeData1> {
    public NoticeAdapter(Context ctx, int layoutId, List<RecordNoticeData1> coll) {
        super(ctx, layoutId, coll);
    }

    /**
     * Expects dataFrame as "Y.M.D-Y.M.D" and timeFrame as "H:M-H:M". Each part goes through
     * Integer.valueOf, so a missing part throws ArrayIndexOutOfBoundsException and a non-number
     * throws NumberFormatException.
     */
    @Override
    public void bindItem(BaseViewHolder holder, RecordNoticeData1 data, int position) {

        String dataFrame = data.getDataFrame();
        String timeFrame = data.getTimeFrame();
        String[] splitsDate = dataFrame.split("-");
        // The dot is escaped because split takes a regex, where a bare '.' matches any character.
        String[] splitStartDate = splitsDate[0].split("\\.");
        String[] splitEndDate = splitsDate[1].split("\\.");
        String[] splitsTime = timeFrame.split("-");

        String[] splitStartTimes = splitsTime[0].split(":");
        String[] splitEndTimes = splitsTime[1].split(":");

        // the start year is parsed but not shown
        Integer.valueOf(splitStartDate[0]).intValue();
        int startMonth = Integer.valueOf(splitStartDate[1]).intValue();
        int startDay = Integer.valueOf(splitStartDate[2]).intValue();

        int endMonth = Integer.valueOf(splitEndDate[1]).intValue();
        int endDay = Integer.valueOf(splitEndDate[2]).intValue();

        int startHour = Integer.valueOf(splitStartTimes[0]).intValue();
        int startMinute = Integer.valueOf(splitStartTimes[1]).intValue();

        int endHour = Integer.valueOf(splitEndTimes[0]).intValue();
        int endMinute = Integer.valueOf(splitEndTimes[1]).intValue();

        // Row texts use black, or dark gray when the remind switch is off; the cycle and time
        // lines below are always dark gray.
        int color = ContextCompat.getColor(inflater.getContext(), R.color.black);
        if (!data.getRemindSwitch())
            color = ContextCompat.getColor(inflater.getContext(), R.color.darkgray);
        String distance;
        // Distance is in meters. 1000 and up shows kilometers with one decimal (1500 gives "1.5"),
        // 0 to 4 shows the arrived text, and anything else, negatives included, shows whole
        // meters.
        if (data.getNearDistance() >= 1000) {
            distance = String.format("%.1f", (double) data.getNearDistance() / 1000) + context.getString(R.string.kilometer);
        } else if (data.getNearDistance() >= 0 && data.getNearDistance() < 5) {
            distance = context.getString(R.string.arrived);
        } else {
            distance = String.format("%d", data.getNearDistance()) + context.getString(R.string.meter);
        }

        if (data.getPlaceName() != null && !data.getPlaceName().isEmpty()) {
            holder.setTextWithColor(R.id.id_notice_tv_address_name, data.getPlaceName(), color);
        } else {
            holder.setTextWithColor(R.id.id_notice_tv_address_name, data.getPlaceName(), color);
        }

        holder.setTextWithColor(R.id.id_notice_tv_address_distance, "(" + distance + ")", color);
        // Repeat type 0 shows the once text; any other value shows the always text.
        if (data.getRepeatType() == 0) {
            holder.setTextWithColor(R.id.id_notice_tv_remind_type, context.getString(R.string.repeat_once), color);
        } else {
            holder.setTextWithColor(R.id.id_notice_tv_remind_type, context.getString(R.string.repeat_always), color);
        }
        holder.setText(R.id.id_notice_tv_address, data.getPlaceAddress());
        // The everyday text stays for any cycle type other than the three handled below.
        String strdate = context.getResources().getString(R.string.everyday);

        if (data.getCycleType() == CycleType.WEEKLY) {
            strdate = context.getResources().getString(R.string.everyweek) + ":";
            String str = data.getRepeatParam();
            // Each digit 1 to 7 found anywhere in repeatParam appends its weekday in Monday-first
            // order, whatever order the digits come in, so "531" gives Monday, Wednesday, Friday.
            if (str.contains("1")) {
                strdate = strdate + context.getResources().getString(R.string.monday) + " ";
            }
            if (str.contains("2")) {
                strdate = strdate + context.getResources().getString(R.string.tuesday) + " ";
            }
            if (str.contains("3")) {
                strdate = strdate + context.getResources().getString(R.string.wednesday) + " ";
            }
            if (str.contains("4")) {
                strdate = strdate + context.getResources().getString(R.string.thursday) + " ";
            }
            if (str.contains("5")) {
                strdate = strdate + context.getResources().getString(R.string.friday) + " ";
            }
            if (str.contains("6")) {
                strdate = strdate + context.getResources().getString(R.string.saturday) + " ";
            }
            if (str.contains("7")) {
                strdate = strdate + context.getResources().getString(R.string.sunday) + " ";
            }
            // Only exact strings override the list: "12345" becomes the workday text and "1234567"
            // the everyday text, while "54321" still gets five day names.
            if (str.equals("12345")) {
                strdate = context.getResources().getString(R.string.everyweek) + ":" + context.getResources().getString(R.string.workday);
            }
            if (str.equals("1234567")) {
                strdate = context.getResources().getString(R.string.everyday);
            }

        } else if (data.getCycleType() == CycleType.MONTHLY) {
            // Monthly shows only the days of the parsed range, so start day 3 and end day 20 give
            // "每月:3日 - 20日"; yearly adds the months.
            String str = "每月:";
            str += startDay + "日" + " - ";
            str += endDay + "日";
            strdate = str;

        } else if (data.getCycleType() == CycleType.YEARLY) {
            String str = "每年:";
            str += startMonth + "月" + startDay + "日" + " - ";
            str += endMonth + "月" + endDay + "日";
            strdate = str;
        }

        holder.setTextWithColor(R.id.id_notice_item_time1, strdate, ContextCompat.getColor(context, R.color.darkgray));
        // Pads each hour and minute to two digits by hand, so 8:5 to 17:30 becomes "08:05-17:30".
        String timeRange = "";
        if (startHour < 10) timeRange += "0";
        timeRange += startHour;
        timeRange += ":";
        if (startMinute < 10) timeRange += "0";
        timeRange += startMinute;
        timeRange += "-";
        if (endHour < 10) timeRange += "0";
        timeRange += endHour;
        timeRange += ":";
        if (endMinute < 10) timeRange += "0";
        timeRange += endMinute;
        holder.setTextWithColor(R.id.id_notice_item_time2, timeRange, ContextCompat.getColor(context, R.color.darkgray));

        // getMemo must not return null here, since isEmpty would throw; an empty memo shows the
        // no-remark text.
        if (!data.getMemo().isEmpty()) {
            holder.setTextWithColor(R.id.id_notice_item_remark, data.getMemo(), color);
        } else {
            holder.setTextWithColor(R.id.id_notice_item_remark, context.getResources().getString(R.string.no_remark), color);
        }


        RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.id_notice_item_recyclerview);
        List<RemindPointData1> datas = new ArrayList<>();
        // Keeps the points whose uuid equals this record's uuid, in the shared list's order.
        for (int i = 0; i < GreenDaoDBManager.nowIsRemindPointDatas.size(); i++) {
            if (data.getUuid().equals(GreenDaoDBManager.nowIsRemindPointDatas.get(i).getUuid())) {
                datas.add(GreenDaoDBManager.nowIsRemindPointDatas.get(i));
            }
        }
        RemindPointAdapter pointAdapter = new RemindPointAdapter(context, R.layout.item_notice_info_recyclerview, datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // A new adapter and layout manager are set on every bind, so a reused row never shows a
        // previous record's points.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(pointAdapter);
    }
}
