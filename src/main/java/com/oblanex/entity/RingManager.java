/*
 * Fills a caller-supplied list with the device's ringtones, one Ring per row of RingtoneManager's
 * cursor.
 */
package com.oblanex.entity;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import java.util.List;

/**
 * Reads the device's ringtones from Android's RingtoneManager.
 */
public class RingManager {

    // 读取系统铃声（标题和uri）加入列表
    public static void initRing(Context context, List<Ring> list) {
        // Appends without clearing, so calling twice on the same list adds each ringtone twice;
        // only TYPE_RINGTONE sounds are listed.
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()) {
            list.add(new Ring(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    manager.getRingtoneUri(cursor.getPosition())));
        }
        cursor.close();
    }
}
