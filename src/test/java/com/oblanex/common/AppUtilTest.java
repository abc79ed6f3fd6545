/*
 * Checks that AppUtil.reset drops the record being edited. The shared static fields are seeded
 * with a record, one point and isNewRecord false, and reset must leave a different record object,
 * no points and the new-record flag set.
 */
package com.oblanex.common;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    @Test
    public void resetStartsANewRecordWithNoPoints() {
        RecordNoticeData1 edited = new RecordNoticeData1();
        List<RemindPointData1> points = new ArrayList<RemindPointData1>();
        points.add(new RemindPointData1());
        AppUtil.recordNoticeData = edited;
        AppUtil.remindPoints = points;
        AppUtil.isNewRecord = false;

        AppUtil.reset();

        // Any new object passes here; its field values are not checked.
        assertNotSame(edited, AppUtil.recordNoticeData);
        assertTrue(AppUtil.remindPoints.isEmpty());
        assertTrue(AppUtil.isNewRecord);
    }
}
