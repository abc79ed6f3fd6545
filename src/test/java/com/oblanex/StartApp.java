/*
 * Shared starting points for running the app under Robolectric. launch grants the permissions from
 * the manifest and starts the launcher activity; clearData empties the three reminder tables;
 * snapshot writes an activity's window to a PNG file. The start test chains launch and snapshot,
 * and GraphicsMode NATIVE makes the drawing put real pixels into the bitmap.
 */
package com.oblanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.oblanex.entity.DaoSession;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.GreenDaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the application from the manifest, the permissions it asks
 * for granted, its launcher activity started as the launcher starts it; the screen goes to
 * target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Grants what the manifest asks for, then starts the launcher activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // The intent the launcher would send, built from the manifest's launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the main-thread work the start posted, so the caller gets a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Empties the app's tables and reloads GreenDaoDBManager's lists from them. */
    public static void clearData(Application app) {
        // The flag is cleared before Initialization is called with this application.
        GreenDaoDBManager.m_bInitialization = false;
        GreenDaoDBManager.Initialization(app);
        DaoSession session = GreenDaoUtils.getSingleTon(app).getmDaoSession();
        session.getRecordNoticeData1Dao().deleteAll();
        session.getRemindPointData1Dao().deleteAll();
        session.getWifiData1Dao().deleteAll();
        // Reloads after the deletes, so GreenDaoDBManager's lists also end up empty.
        GreenDaoDBManager.NotifiyDatas();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File snapshot(Activity activity, String name) throws Exception {
        // Runs posted layout and drawing work first, so the decor view has its size.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        System.out.println("screen: " + snapshot(launch(), "main").getAbsolutePath());
    }
}
