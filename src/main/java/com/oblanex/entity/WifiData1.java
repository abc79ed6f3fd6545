/*
 * Holds one Wi-Fi reminder as a mutable bean; WifiData1Dao builds it through the nine-argument
 * constructor and refills it through the setters.
 */
package com.oblanex.entity;

/**
 * Plain entity stored by WifiData1Dao: one Wi-Fi reminder. Each field maps to one column of
 * WIFI_DATA1, in the same order the constructor takes them.
 */
public class WifiData1 {
    /**
     * Null until the entity is inserted; WifiData1Dao then sets it to the new row id, and a null
     * id is how hasKey tells an unsaved entity.
     */
    private Long id;

    private String uuid;

    // 提醒时间段 "H:M-H:M"
    private String timeFrame;

    // WiFi名称
    private String name;

    private String memo;

    // 创建时连接的WiFi的MAC地址
    private String macAddress;

    /**
     * The one primitive field, so it is never null; WifiData1Dao stores it as 1 for true and 0 for
     * false.
     */
    private boolean remindSwitch;

    // 提醒次数，如"提示一次"
    private String type;

    private String theme;

    /**
     * Parameters are in column order, which WifiData1Dao's readEntity relies on when it passes
     * cursor values by position; every reference argument may be null.
     */
    public WifiData1(Long id, String uuid, String timeFrame, String name, String memo,
            String macAddress, boolean remindSwitch, String type, String theme) {
        this.id = id;
        this.uuid = uuid;
        this.timeFrame = timeFrame;
        this.name = name;
        this.memo = memo;
        this.macAddress = macAddress;
        this.remindSwitch = remindSwitch;
        this.type = type;
        this.theme = theme;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getName() {
        return this.name;
    }

    public boolean getRemindSwitch() {
        return this.remindSwitch;
    }

    public String getTheme() {
        return this.theme;
    }

    public String getTimeFrame() {
        return this.timeFrame;
    }

    public String getType() {
        return this.type;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * Setters let WifiData1Dao refill an existing object from a cursor and write back the new row
     * id after an insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemindSwitch(boolean remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
