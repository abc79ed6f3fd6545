/*
 * Lazily builds one DaoSession over remind.db through DevOpenHelper, so a schema version change
 * wipes its tables.
 */
package com.oblanex.entity;

import android.content.Context;

/**
 * Opens the app's one greenDAO database (its tables are made on first open) and keeps the one
 * DaoSession over it.
 */
public class GreenDaoUtils {
    private static GreenDaoUtils singleTon;

    private DaoSession mDaoSession;

    private GreenDaoUtils(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "remind.db");
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static GreenDaoUtils getSingleTon(Context context) {
        // Only the first call's context is used; later calls return the same instance and ignore
        // their argument.
        if (singleTon == null) {
            singleTon = new GreenDaoUtils(context);
        }
        return singleTon;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
