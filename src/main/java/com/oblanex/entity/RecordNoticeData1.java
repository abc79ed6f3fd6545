/*
 * Holds one notice record's reminder settings: the on/off switches, vibration, two distance
 * ranges, the ringtone, repeat and cycle settings, and text for time, memo, place and theme.
 * RecordNoticeData1Dao stores each object as one row of RECORD_NOTICE_DATA1. It fills a new object
 * through the 21-argument constructor, or refreshes an existing one through the setters. No field
 * is checked or derived: every setter stores its argument as given. String fields may hold null,
 * while boolean and int fields fall back to false and 0.
 */
package com.oblanex.entity;

public class RecordNoticeData1 {
    /**
     * Row key. Null means the object has not been inserted yet, which is what the DAO's hasKey
     * checks; updateKeyAfterInsert fills it with the new row id.
     */
    private Long id;

    // 记录与当前记录关联的唯一标示
    private String uuid;

    // true,开启通知提醒,false,不开启通知提醒
    private boolean remindSwitch;

    // true,开启当前记录项,false,关闭当前记录项
    private boolean currentSwitch;

    // true,提醒时，手机震动,false,提醒时，手机不震动
    private boolean shake;

    //远距离提醒范围
    private int noticeRange;

    //近距离提醒范围
    private int nearDistance;

    //提醒铃声的路径
    private String ringUri;

    //提醒铃声的名字
    private String ringName;

    //true,为固定期间记录;false,为一次性记录
    private boolean isRepeat;

    /**
     * Saved to the NOT NULL REPEAT_TYPE column. Its values carry no meaning inside this class, and
     * an object built with the no-arg constructor holds 0.
     */
    private int repeatType;

    //循环提醒的类型
    private int cycleType;

    //Record数据的类型
    private int recordDataType;

    /**
     * Like every String field here it may be null. The DAO then leaves that parameter unbound so
     * the column stores NULL, and reads it back as null.
     */
    private String repeatParam;

    /**
     * Kept as unparsed text; nothing in this class checks a format for this field or the time
     * fields below.
     */
    private String dataFrame;

    private String timeFrame;

    private String alertTime;

    private String memo;

    private String placeName;

    private String placeAddress;

    private String theme;

    /**
     * Leaves every field at its Java default: null id and strings, false flags, zero numbers.
     */
    public RecordNoticeData1() {
    }

    /**
     * Parameter order follows the DAO's column order 0 to 20, and readEntity passes cursor values
     * by position. Swapping two parameters of the same type would therefore silently store each
     * value in the other's field.
     */
    public RecordNoticeData1(Long id, String uuid, boolean remindSwitch,
            boolean currentSwitch, boolean shake, int noticeRange, int nearDistance,
            String ringUri, String ringName, boolean isRepeat, int repeatType,
            int cycleType, int recordDataType, String repeatParam, String dataFrame,
            String timeFrame, String alertTime, String memo, String placeName,
            String placeAddress, String theme) {
        this.id = id;
        this.uuid = uuid;
        this.remindSwitch = remindSwitch;
        this.currentSwitch = currentSwitch;
        this.shake = shake;
        this.noticeRange = noticeRange;
        this.nearDistance = nearDistance;
        this.ringUri = ringUri;
        this.ringName = ringName;
        this.isRepeat = isRepeat;
        this.repeatType = repeatType;
        this.cycleType = cycleType;
        this.recordDataType = recordDataType;
        this.repeatParam = repeatParam;
        this.dataFrame = dataFrame;
        this.timeFrame = timeFrame;
        this.alertTime = alertTime;
        this.memo = memo;
        this.placeName = placeName;
        this.placeAddress = placeAddress;
        this.theme = theme;
    }

    public String getAlertTime() {
        return this.alertTime;
    }

    public boolean getCurrentSwitch() {
        return this.currentSwitch;
    }

    public int getCycleType() {
        return this.cycleType;
    }

    public String getDataFrame() {
        return this.dataFrame;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Named getIsRepeat rather than isRepeat, and the DAO calls this exact name when binding
     * column IS_REPEAT.
     */
    public boolean getIsRepeat() {
        return this.isRepeat;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getNearDistance() {
        return this.nearDistance;
    }

    public int getNoticeRange() {
        return this.noticeRange;
    }

    public String getPlaceAddress() {
        return this.placeAddress;
    }

    public String getPlaceName() {
        return this.placeName;
    }

    public int getRecordDataType() {
        return this.recordDataType;
    }

    public boolean getRemindSwitch() {
        return this.remindSwitch;
    }

    public String getRepeatParam() {
        return this.repeatParam;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public String getRingName() {
        return this.ringName;
    }

    public String getRingUri() {
        return this.ringUri;
    }

    public boolean getShake() {
        return this.shake;
    }

    public String getTheme() {
        return this.theme;
    }

    public String getTimeFrame() {
        return this.timeFrame;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public void setCurrentSwitch(boolean currentSwitch) {
        this.currentSwitch = currentSwitch;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public void setDataFrame(String dataFrame) {
        this.dataFrame = dataFrame;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNearDistance(int nearDistance) {
        this.nearDistance = nearDistance;
    }

    public void setNoticeRange(int noticeRange) {
        this.noticeRange = noticeRange;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setRecordDataType(int recordDataType) {
        this.recordDataType = recordDataType;
    }

    public void setRemindSwitch(boolean remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public void setRepeatParam(String repeatParam) {
        this.repeatParam = repeatParam;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setRingUri(String ringUri) {
        this.ringUri = ringUri;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null', the same as the
     * text null.
     */
    @Override
    public String toString() {
        return "RecordNoticeData1{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", remindSwitch=" + remindSwitch +
                ", currentSwitch=" + currentSwitch +
                ", shake=" + shake +
                ", noticeRange=" + noticeRange +
                ", nearDistance=" + nearDistance +
                ", ringUri='" + ringUri + '\'' +
                ", ringName='" + ringName + '\'' +
                ", isRepeat=" + isRepeat +
                ", repeatType=" + repeatType +
                ", cycleType=" + cycleType +
                ", recordDataType=" + recordDataType +
                ", repeatParam='" + repeatParam + '\'' +
                ", dataFrame='" + dataFrame + '\'' +
                ", timeFrame='" + timeFrame + '\'' +
                ", alertTime='" + alertTime + '\'' +
                ", memo='" + memo + '\'' +
                ", placeName='" + placeName + '\'' +
                ", placeAddress='" + placeAddress + '\'' +
                ", theme='" + theme + '\'' +
                '}';
    }

}
