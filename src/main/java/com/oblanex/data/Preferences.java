/*
 * Holds one set of settings as public fields: flags, counters, text, date and time bounds, and
 * three lists of Waypoint places. The constructor and reset give nearly the same defaults, with
 * reset working in place on the existing objects and lists. copyFrom writes another instance into
 * this one, copying nested dates, times and waypoints by value while strings are shared.
 */
package com.oblanex.data;

import java.util.ArrayList;

public class Preferences {
    public boolean shake;
    public int mode;
    public boolean animate;
    public int weekdayBits;
    public boolean loop;
    public int maxCount;
    public boolean switchedOn;
    public int timeoutMs;
    public int selectedIndex;
    /**
     * Holds a CycleType match constant, by default MATCH_NAMES_AND_OFFSET, the same kind of value
     * Waypoint.matches takes as its type.
     */
    public int pickMode;
    public String title;

    public String subtitle;

    public String ringName;

    public String ringUri;

    public SimpleDate startDate;
    public SimpleDate endDate;
    public TimeOfDay startTime;
    public TimeOfDay endTime;

    public String remark;

    public SimpleDate fromDate;
    public SimpleDate toDate;

    public String nearestName;
    public String nearestAddress;
    // Kept by the map screen and SearchActivity while places are picked.
    public String placeKeyword;
    public int nearestDistance;
    public String remindName;

    public ArrayList<Waypoint> remindPoints;
    public ArrayList<Waypoint> ignorePoints;
    public ArrayList<Waypoint> tempIgnorePoints;

    /**
     * title, subtitle, ringUri and remark start null while nearestName and nearestAddress start
     * empty; every date starts 0/0/0, which SimpleDate.isValid rejects.
     */
    public Preferences() {
        shake = true;
        switchedOn = true;
        animate = true;
        loop = false;
        mode = CycleType.MODE_DEFAULT;
        weekdayBits = 0;
        maxCount = 100;
        timeoutMs = 500;
        selectedIndex = -1;
        pickMode = CycleType.MATCH_NAMES_AND_OFFSET;
        title = null;
        subtitle = null;
        ringName = "跟随系统";
        ringUri = null;
        startDate = new SimpleDate();
        endDate = new SimpleDate();
        startTime = new TimeOfDay();
        // The default times run from 06:00:00 to 23:59:59.
        startTime.setSixAm();
        endTime = new TimeOfDay();
        endTime.setEndOfDay();
        fromDate = new SimpleDate();
        toDate = new SimpleDate();
        remark = null;
        remindPoints = new ArrayList<Waypoint>();
        ignorePoints = new ArrayList<Waypoint>();
        tempIgnorePoints = new ArrayList<Waypoint>();
        nearestName = "";
        nearestAddress = "";
    }

    /**
     * Restores the constructor defaults in place, except for strings: a non-null title, subtitle
     * or remark becomes empty while a null one stays null. For example, a title set to "x" ends as
     * "" but a never-set title stays null.
     */
    public void reset() {
        shake = true;
        switchedOn = true;
        animate = true;
        loop = false;
        mode = CycleType.MODE_DEFAULT;
        weekdayBits = 0;
        maxCount = 100;
        timeoutMs = 500;
        selectedIndex = -1;
        pickMode = CycleType.MATCH_NAMES_AND_OFFSET;
        if(title != null)
        {
            title = "";
        }
        if(subtitle != null)
        {
            subtitle = "";
        }
        if(ringName != null)
        {
            ringName = "跟随系统";
        }
        // ringUri ends null whichever way this branch goes.
        if(ringUri != null)
        {
            ringUri = null;
        }
        if(remark != null)
        {
            remark = "";
        }
        if(startDate != null)
        {
            startDate.clear();
        }
        else
        {
            startDate = new SimpleDate();
        }
        if(endDate != null)
        {
            endDate.clear();
        }
        else
        {
            endDate = new SimpleDate();
        }
        if(startTime != null)
        {
            startTime.clear();
        }
        else
        {
            startTime = new TimeOfDay();
        }
        // Runs after either branch, so startTime is 06:00:00 whether it was cleared or newly
        // created; the same holds for endTime at 23:59:59.
        startTime.setSixAm();
        if(endTime != null){
            endTime.clear();
        }
        else
        {
            endTime = new TimeOfDay();
        }
        endTime.setEndOfDay();
        if(fromDate != null)
        {
            fromDate.clear();
        }
        else
        {
            fromDate = new SimpleDate();
        }
        if(toDate != null)
        {
            toDate.clear();
        }
        else
        {
            toDate = new SimpleDate();
        }
        // Lists are emptied in place so any outside reference to the same list sees the change; a
        // null list stays null.
        if(remindPoints != null)
        {
            remindPoints.clear();
        }
        if(ignorePoints != null)
        {
            ignorePoints.clear();
        }
        if(tempIgnorePoints != null)
        {
            tempIgnorePoints.clear();
        }
        if(nearestName != null)
        {
            nearestName = "";
        }
        if(nearestAddress != null)
        {
            nearestAddress = "";
        }
    }

    /**
     * Scalars and strings are assigned directly. Dates and times are copied into this object's
     * existing instances, which must be non-null. Each waypoint in the three lists is rebuilt as a
     * new Waypoint.
     */
    public void copyFrom(Preferences input) {
        this.shake = input.shake;
        this.switchedOn = input.switchedOn;
        this.animate = input.animate;
        this.loop = input.loop;
        this.mode = input.mode;
        this.weekdayBits = input.weekdayBits;
        this.maxCount = input.maxCount;
        this.timeoutMs = input.timeoutMs;
        this.selectedIndex = input.selectedIndex;

        this.pickMode = input.pickMode;

        this.title = input.title;
        this.subtitle = input.subtitle;
        this.ringName = input.ringName;
        this.ringUri = input.ringUri;

        // Invalid source values do not carry over as they are: an invalid date copies as 0/0/0 and
        // an invalid time as -1:-1:0, e.g. an input startTime of 25:00:00 gives -1:-1:00.
        this.startDate.copyFrom(input.startDate);
        this.endDate.copyFrom(input.endDate);
        this.startTime.copyFrom(input.startTime);
        this.endTime.copyFrom(input.endTime);
        this.fromDate.copyFrom(input.fromDate);
        this.toDate.copyFrom(input.toDate);
        this.remark = input.remark;
        this.nearestName = input.nearestName;
        this.nearestAddress = input.nearestAddress;
        // A null or empty input list empties this list rather than making it null. For example, an
        // empty input list leaves this list empty even if it held three waypoints.
        if(input.remindPoints != null && !input.remindPoints.isEmpty())
        {
            if(remindPoints == null)
            {
                remindPoints = new ArrayList<Waypoint>();
            }
            // Clearing first keeps old entries from staying beside the copies.
            remindPoints.clear();
            for(int i = 0; i < input.remindPoints.size(); i++)
            {
                // Each copy gets its own Dimensions offset through Waypoint.copyFrom, so changing
                // a copied offset does not touch the input's waypoints.
                Waypoint wp = new Waypoint();
                wp.copyFrom(input.remindPoints.get(i));
                remindPoints.add(wp);
                // Waypoint.copyFrom leaves order at -1, so remindPoints carry it over here. ignorePoints
                // and tempIgnorePoints keep -1, and no list copies position.
                remindPoints.get(i).order = input.remindPoints.get(i).order;
            }
        }
        else
        {
            if(remindPoints != null)
            {
                remindPoints.clear();
            }
        }
        if(input.ignorePoints != null && !input.ignorePoints.isEmpty())
        {
            if(ignorePoints == null)
            {
                ignorePoints = new ArrayList<Waypoint>();
            }
            ignorePoints.clear();
            for(int i = 0; i < input.ignorePoints.size(); i++)
            {
                Waypoint wp = new Waypoint();
                wp.copyFrom(input.ignorePoints.get(i));
                ignorePoints.add(wp);
            }
        }
        else
        {
            if(ignorePoints != null)
            {
                ignorePoints.clear();
            }
        }
        if(input.tempIgnorePoints != null && !input.tempIgnorePoints.isEmpty())
        {
            if(tempIgnorePoints == null)
            {
                tempIgnorePoints = new ArrayList<Waypoint>();
            }
            tempIgnorePoints.clear();
            for(int i = 0; i < input.tempIgnorePoints.size(); i++)
            {
                Waypoint wp = new Waypoint();
                wp.copyFrom(input.tempIgnorePoints.get(i));
                tempIgnorePoints.add(wp);
            }
        }
        else
        {
            if(tempIgnorePoints != null)
            {
                tempIgnorePoints.clear();
            }
        }
    }
}
