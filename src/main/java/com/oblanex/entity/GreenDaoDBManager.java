/*
 * Keeps the app's reminder records, reminder points and WiFi entries in static lists loaded
 * through the DAOs, and works out which points are active right now. Initialization must run
 * first: it sets up the DAOs, the lists, the ring list and the preferences store that holds the
 * day of the last reset, then calls initDataInfo. initDataInfo reloads all three lists and runs
 * checkIfRemindPoint. That check passes each switched-on record to checkTime, which on the first
 * call of a new day re-arms paused points and records, and which adds the record's type 1 points
 * to a temp list that is published as isArrRemindPointDatas. The add, delete and update methods
 * write straight to the DAOs, and the cached lists gain or lose entries only on the next
 * initDataInfo.
 */
package com.oblanex.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.oblanex.data.CycleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class GreenDaoDBManager {
    private static RemindPointData1Dao mRemindPointDao;
    private static RecordNoticeData1Dao mRecordNoticeDao;
    private static WifiData1Dao mWifiDao;

    /**
     * Filled by RingManager.initRing during Initialization.
     */
    private static List<Ring> m_RingList;

    private static List<RecordNoticeData1> mArrRecordNoticeDatas;
    private static List<RemindPointData1> mArrRemindPointDatas;
    /**
     * Created once by the first checkIfRemindPoint and only cleared after that. Because it is
     * published as isArrRemindPointDatas, both fields then refer to the same list object.
     */
    private static List<RemindPointData1> mtempArrRemindDatas;
    /**
     * Points whose record is switched on and whose date and time window match now;
     * LocationService1 reads this list on each fix.
     */
    public static List<RemindPointData1> isArrRemindPointDatas;
    /**
     * Refilled by LocationService1 on each fix with the active points that lie within their
     * record's notice range.
     */
    public static List<RemindPointData1> nowIsRemindPointDatas;

    private static List<WifiData1> mArrWifiDatas;

    /**
     * Stores the day of the last new-day reset under the key lastTime, as year-month-day with
     * unpadded numbers.
     */
    private static SharedPreferences lastTime;
    private static SharedPreferences.Editor editor;

    /**
     * Set to true before setup runs and never reset here, so a second Initialization call only
     * repeats the version step and returns false.
     */
    public static boolean m_bInitialization = false;


    /**
     * The insert goes only to the database; the cached lists pick up the new row on the next
     * initDataInfo.
     */
    public static void AddRecordNoticeData(RecordNoticeData1 data) {
        mRecordNoticeDao.insert(data);
    }

    public static void AddRemindPointData(RemindPointData1 data) {
        mRemindPointDao.insert(data);
    }

    // 批量添加提醒点
    public static void AddRemindPointDatas(List<RemindPointData1> arrData) {
        for (int i = 0; i < arrData.size(); i++) {
            AddRemindPointData(arrData.get(i));
        }
    }

    public static void AddWifiData(WifiData1 data) {
        mWifiDao.insert(data);
    }

    // 初始化
    public static boolean Initialization(Context context) {
        // 版本号记录
        SharedPreferences versionSP = context.getSharedPreferences("version", Context.MODE_APPEND);
        // A missing version key reads as "first". Only then are the direct entries of the
        // LocationRemind folder on external storage deleted and the key set to "second", so this
        // cleanup runs only until that key has been written.
        SharedPreferences.Editor versionEditor = versionSP.edit();
        String versionPrefs = versionSP.getString("version", "first");
        if (versionPrefs.equals("first")) {
            String path =
                    Environment.getExternalStorageDirectory().getPath() + File.separator + "LocationRemind";
            File file = new File(path);
            // isDirectory is false when the folder does not exist, so nothing is listed or deleted
            // then.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            versionEditor.putString("version", "second");
            versionEditor.commit();
        }

        // The flag makes the DAOs and lists get created once per process; LocationService1 also
        // checks it before calling.
        if (!m_bInitialization) {
            m_bInitialization = true;
            GreenDaoUtils daoUtils = GreenDaoUtils.getSingleTon(context);

            mRecordNoticeDao = daoUtils.getmDaoSession().getRecordNoticeData1Dao();
            mRemindPointDao = daoUtils.getmDaoSession().getRemindPointData1Dao();
            mWifiDao = daoUtils.getmDaoSession().getWifiData1Dao();

            mArrRecordNoticeDatas = new ArrayList<RecordNoticeData1>();
            mArrRemindPointDatas = new ArrayList<RemindPointData1>();
            mArrWifiDatas = new ArrayList<WifiData1>();
            m_RingList = new ArrayList<Ring>();

            isArrRemindPointDatas = new ArrayList<RemindPointData1>();
            nowIsRemindPointDatas = new ArrayList<RemindPointData1>();

            // lastTime must be set before initDataInfo, because the check it runs calls checkTime,
            // which reads it.
            lastTime=context.getSharedPreferences("lastTime",Context.MODE_APPEND);
            editor=lastTime.edit();

            RingManager.initRing(context, m_RingList);

            // Loads every table and computes the active points right away, so
            // isArrRemindPointDatas is ready when this returns true.
            initDataInfo();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads the lists and recomputes the active points; checkTime calls it after a new-day
     * reset.
     */
    public static void NotifiyDatas() {
        initDataInfo();
    }

    // 将类型为1的提醒点加入临时列表
    public static void addTempRemindPoint(List<RemindPointData1> arr) {

        // Only type 1 points are added, and checkTime sets paused type 0 points back to 1 on a new
        // day. The temp list must already exist, which checkIfRemindPoint ensures before checkTime
        // reaches this.
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getType() == 1) {
                mtempArrRemindDatas.add(arr.get(i));
            }
        }
    }

    /**
     * Synchronized on the class, so the nested call that checkTime makes through NotifiyDatas
     * re-enters on the same thread without blocking.
     */
    public synchronized static void checkIfRemindPoint() {
        if (mtempArrRemindDatas == null) {
            mtempArrRemindDatas = new ArrayList<RemindPointData1>();
        }
        // Clearing instead of replacing keeps the same list object, which isArrRemindPointDatas
        // already shares, so readers see it emptied and then refilled.
        mtempArrRemindDatas.clear();

        // A new day's reset reloads the lists and a nested check refills the temp list; this loop
        // then stops, so it adds no point twice.
        List<RecordNoticeData1> records = mArrRecordNoticeDatas;
        for (int i = 0; i < records.size() && records == mArrRecordNoticeDatas; i++) {
            RecordNoticeData1 recordObj = mArrRecordNoticeDatas.get(i);
            // A record with either switch off adds no points. A paused one still gets checkTime,
            // so a new day can re-arm it.
            if (!recordObj.getRemindSwitch()) {
                continue;
            }
            checkTime(recordObj);
        }
        // After a nested run this assigns the same list object again.
        isArrRemindPointDatas = mtempArrRemindDatas;
    }

    private static void checkTime(RecordNoticeData1 recordObj) {
        // 获取当前时间
        boolean recordSwitch = true;
        // Today is built as unpadded year-month-day to match the format stored under lastTime.
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH) + 1;
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        String week = GreenDaoDBManager.getWeek();
        String nowTime = nowYear + "-" + nowMonth + "-" + nowDay;
        // The default 0-0-0 makes the very first call count as a new day.
        String preTime = lastTime.getString("lastTime", "0-0-0");
        String[] preDate = preTime.split("-");
        int perYear = Integer.valueOf(preDate[0]).intValue();
        int perMonth = Integer.valueOf(preDate[1]).intValue();
        int perDay = Integer.valueOf(preDate[2]).intValue();
        // Compares the year, then the month, then the day, so only a later date triggers a reset.
        // For example, stored month 12 day 31 against month 1 day 1 of the next year passes on the
        // year test alone.
        if (nowYear > perYear || (nowYear == perYear && nowMonth > perMonth)
                || (nowYear == perYear && nowMonth == perMonth && nowDay > perDay)) {
            // Re-arms every paused point (type 0 to type 1) across all records, not only
            // recordObj, and saves each one.
            for (int i = 0; i < mArrRemindPointDatas.size(); i++) {
                RemindPointData1 data = mArrRemindPointDatas.get(i);
                if (data.getType() == 0) {
                    mArrRemindPointDatas.get(i).setType(1);
                    GreenDaoDBManager.updataRemindPointData(mArrRemindPointDatas.get(i));
                    recordSwitch = false;
                }
            }
            // Turns every record's current switch back on and saves it; updataRecordNoticeData
            // also updates or inserts that record's points.
            for (int i = 0; i < mArrRecordNoticeDatas.size(); i++) {
                RecordNoticeData1 data = mArrRecordNoticeDatas.get(i);
                if (!data.getCurrentSwitch()) {
                    mArrRecordNoticeDatas.get(i).setCurrentSwitch(true);
                    GreenDaoDBManager.updataRecordNoticeData(mArrRecordNoticeDatas.get(i));
                    recordSwitch = false;
                }
            }
            // A false recordSwitch means something was changed, so the lists are reloaded and
            // checked again through the nested call. Because the test at the end is then skipped,
            // this call adds nothing for recordObj.
            if (!recordSwitch) {
                GreenDaoDBManager.NotifiyDatas();
            }
            // The day is written only after the reload, so the nested check still sees the old
            // day. It finds nothing left to re-arm and writes the day itself, and this write
            // repeats it.
            editor.putString("lastTime", nowTime);
            editor.commit();
        }

        // Adds points only when this call made no reset and the record is not paused for today.
        if (recordSwitch && recordObj.getCurrentSwitch()) {
            List<RemindPointData1> listRemindPointDatas = findRelevantRemindData(recordObj.getUuid());

            // repeatType 0 needs the date range and the time window. Otherwise, cycleType 0 checks
            // only the time window, 1 adds the weekday digit, 2 adds the day of month, and 3 adds
            // the date range.
            if (recordObj.getRepeatType() == 0) {
                if (inPeriondOfYear(recordObj.getDataFrame())) {
                    if (inPeriodOfTime(recordObj.getTimeFrame())) {
                        addTempRemindPoint(listRemindPointDatas);
                    }
                }
            } else {
                if (recordObj.getCycleType() == CycleType.DAILY) {
                    if (inPeriodOfTime(recordObj.getTimeFrame())) {
                        addTempRemindPoint(listRemindPointDatas);
                    }
                }
                if (recordObj.getCycleType() == CycleType.WEEKLY) {
                    // repeatParam is searched as text for the weekday digit from getWeek, so a
                    // value such as "135" matches Monday, Wednesday and Friday.
                    if (recordObj.getRepeatParam().contains(week)) {
                        if (inPeriodOfTime(recordObj.getTimeFrame())) {
                            addTempRemindPoint(listRemindPointDatas);
                        }
                    }
                }
                if (recordObj.getCycleType() == CycleType.MONTHLY) {
                    if (inPeriondOfMonth(recordObj.getDataFrame())) {
                        if (inPeriodOfTime(recordObj.getTimeFrame())) {
                            addTempRemindPoint(listRemindPointDatas);
                        }
                    }
                }
                if (recordObj.getCycleType() == CycleType.YEARLY) {
                    if (inPeriondOfYear(recordObj.getDataFrame())) {
                        if (inPeriodOfTime(recordObj.getTimeFrame())) {
                            addTempRemindPoint(listRemindPointDatas);
                        }
                    }
                }
            }
        }
    }

    // 删除提醒记录
    public static void deletRecordNoticeById(Long id) {
        // The record's points are found by uuid in the cached list and deleted in one transaction,
        // then the record is deleted by key. If the id is not in the cached list, only the key
        // delete runs.
        for (int i = 0; i < mArrRecordNoticeDatas.size(); i++) {
            RecordNoticeData1 data = mArrRecordNoticeDatas.get(i);
            if (data.getId().equals(id)) {
                List<RemindPointData1> lists = findRelevantRemindData(data.getUuid());
                mRemindPointDao.deleteInTx(lists);
            }
        }
        mRecordNoticeDao.deleteByKey(id);
    }

    // 删除提醒记录
    public static void deletRecordNoticeData(RecordNoticeData1 data) {
        // Points are taken from the cached list, so only those present at the last reload are
        // deleted, each with its own delete call.
        List<RemindPointData1> list = findRelevantRemindData(data.getUuid());
        for (int i = 0; i < list.size(); i++) {
            mRemindPointDao.delete(list.get(i));
        }
        mRecordNoticeDao.delete(data);
    }

    // 删除某个提醒点
    public static void deletRemindPointById(Long id) {
        mRemindPointDao.deleteByKey(id);
    }

    // 删除某个提醒点
    public static void deletRemindPointData(RemindPointData1 data) {
        mRemindPointDao.delete(data);
    }

    // 删除某个WiFi感知
    public static void deletWifiById(Long id) {
        mWifiDao.deleteByKey(id);
    }

    // 删除某个WiFi点
    public static void deletWifiData(WifiData1 data) {
        mWifiDao.delete(data);
    }

    public static void deleteRemindPointDatas(List<RemindPointData1> arrData) {
        for (int i = 0; i < arrData.size(); i++) {
            deletRemindPointData(arrData.get(i));
        }
    }

    // 根据uuid查找相关联的提醒点
    public static List<RemindPointData1> findRelevantRemindData(String uuid) {
        // A linear scan of the cached points. uuid must not be null, since equals is called on it,
        // and a uuid with no match gives an empty list.
        List<RemindPointData1> list = new ArrayList<RemindPointData1>();
        for (int i = 0; i < mArrRemindPointDatas.size(); i++) {
            if (uuid.equals(mArrRemindPointDatas.get(i).getUuid())) {
                list.add(mArrRemindPointDatas.get(i));
            }
        }
        return list;
    }

    public static List<Ring> getM_RingList() {
        return m_RingList;
    }

    /**
     * Returns a newly made, unfilled record rather than null when no uuid matches, so callers need
     * no null check.
     */
    public static RecordNoticeData1 getRecordNoticeByUUID(String uuid) {
        List<RecordNoticeData1> list = getmArrRecordNoticeDatas();
        for (int i = 0; i < list.size(); i++) {
            RecordNoticeData1 data = list.get(i);
            if (data.getUuid().equals(uuid)) {
                return data;
            }
        }
        return new RecordNoticeData1();
    }

    /**
     * Maps Calendar's Sunday-first values 1 to 7 onto Monday-first digits. For example,
     * DAY_OF_WEEK 2 (Monday) gives "1" and 1 (Sunday) gives "7".
     */
    public static String getWeek() {
        String weaks = "";
        Calendar c = Calendar.getInstance();
        int week = c.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                weaks = "7";
                break;
            case 2:
                weaks = "1";
                break;
            case 3:
                weaks = "2";
                break;
            case 4:
                weaks = "3";
                break;
            case 5:
                weaks = "4";
                break;
            case 6:
                weaks = "5";
                break;
            case 7:
                weaks = "6";
                break;
        }
        return weaks;
    }

    public static List<RecordNoticeData1> getmArrRecordNoticeDatas() {
        return mArrRecordNoticeDatas;
    }

    public static List<RemindPointData1> getmArrRemindPointDatas() {
        return mArrRemindPointDatas;
    }

    public static List<WifiData1> getmArrWifiDatas() {
        return mArrWifiDatas;
    }

    /**
     * Expects "HH:mm-HH:mm" and includes both ends to the minute. For "08:30-10:15" at 10:15, the
     * hour 10 lies within 8 to 10, it is not the start hour, and as the end hour its minute 15 is
     * at most 15, so the result is true; at 08:29 the start-minute test fails.
     */
    public static boolean inPeriodOfTime(String timeFrame) {
        String[] piece = timeFrame.split("-");
        String fromTime = piece[0];
        String endTime = piece[1];
        String[] fromTimes = fromTime.split(":");
        String[] endTimes = endTime.split(":");
        int fromHour = Integer.valueOf(fromTimes[0]);
        int fromMinute = Integer.valueOf(fromTimes[1]);
        int endHour = Integer.valueOf(endTimes[0]);
        int endMinute = Integer.valueOf(endTimes[1]);
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return hour >= fromHour && hour <= endHour
                && (hour != fromHour || minute >= fromMinute) && (hour != endHour || minute <= endMinute);
    }

    /**
     * Expects "y.m.d-y.m.d" but uses only the two day fields, checked against today's day of month
     * with both ends included. For example, a range from day 5 to day 20 matches those days in
     * every month.
     */
    public static boolean inPeriondOfMonth(String dataFrame) {
        String[] pieces = dataFrame.split("-");
        String fromTime = pieces[0];
        String endTime = pieces[1];
        String[] fromTimes = fromTime.split("\\.");
        String[] endTimes = endTime.split("\\.");
        int fromDay = Integer.valueOf(fromTimes[2]);
        int endDay = Integer.valueOf(endTimes[2]);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (day >= fromDay && day <= endDay) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean inPeriondOfYear(String dataFrame) {
        String[] pieces = dataFrame.split("-");
        String fromTime = pieces[0];
        String endTime = pieces[1];
        String[] fromTimes = fromTime.split("\\.");
        String[] endTimes = endTime.split("\\.");
        // Month and day are compared together, so the 28th of one month to the 3rd of the next
        // matches; the year is ignored.
        int fromMonthDay = Integer.valueOf(fromTimes[1]) * 100 + Integer.valueOf(fromTimes[2]);
        int endMonthDay = Integer.valueOf(endTimes[1]) * 100 + Integer.valueOf(endTimes[2]);
        Calendar c = Calendar.getInstance();
        // Today is encoded as month*100+day. For example, April 1 gives 401, which lies between
        // 328 and 403 for a range from 3.28 to 4.3.
        int monthDay = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        if (monthDay >= fromMonthDay && monthDay <= endMonthDay) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * loadAll returns new list objects, so a list obtained earlier from a getter keeps the old
     * rows.
     */
    public static void initDataInfo() {
        mArrRecordNoticeDatas = mRecordNoticeDao.loadAll();
        mArrRemindPointDatas = mRemindPointDao.loadAll();
        mArrWifiDatas = mWifiDao.loadAll();
        checkIfRemindPoint();
    }

    /**
     * For each record, picks one of its points and copies that point's place name, address and
     * distance into the record in memory only; nothing is saved here. The distance is the one the
     * location listener stored at the last fix.
     */
    public static void minRemindToRecord() {
        for (int i = 0; i < mArrRecordNoticeDatas.size(); i++) {
            RecordNoticeData1 currentData = mArrRecordNoticeDatas.get(i);
            List<RemindPointData1> mtempRemindList = new ArrayList<RemindPointData1>();
            for (int j = 0; j < mArrRemindPointDatas.size(); j++) {
                if (currentData.getUuid().equals(mArrRemindPointDatas.get(j).getUuid())) {
                    mtempRemindList.add(mArrRemindPointDatas.get(j));
                }
            }
            // Uses RemindPointData1's own ordering. The first type 1 point after sorting wins; if
            // there is none, the first point is used. A record with no points is left as it is.
            if (mtempRemindList.isEmpty()) {
                continue;
            }
            Collections.sort(mtempRemindList);
            RemindPointData1 m_pointData = mtempRemindList.get(0);
            for (int j = 0; j < mtempRemindList.size(); j++) {
                if (mtempRemindList.get(j).getType() == 1) {
                    m_pointData = mtempRemindList.get(j);
                    break;
                }
            }
            currentData.setPlaceName(m_pointData.getPlaceName());
            currentData.setPlaceAddress(m_pointData.getPlaceAddress());
            currentData.setNearDistance(m_pointData.getDistance());
        }
    }

    // 更新提醒记录
    public static void updataRecordNoticeData(RecordNoticeData1 data) {
        // Points found in the cached list are updated when they have an id and inserted when they
        // do not; the record itself is updated afterwards.
        List<RemindPointData1> list = findRelevantRemindData(data.getUuid());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != null) {
                updataRemindPointData(list.get(i));
            } else {
                AddRemindPointData(list.get(i));
            }
        }
        mRecordNoticeDao.update(data);
    }

    // 更新某个提醒点
    public static void updataRemindPointData(RemindPointData1 data) {
        mRemindPointDao.update(data);
    }

    public static void updataWifiData(WifiData1 data) {
        mWifiDao.update(data);
    }
}
