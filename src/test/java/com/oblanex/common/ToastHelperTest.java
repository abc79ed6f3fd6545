/*
 * Pins formatDistance's two formats. Below a kilometre it shows whole metres; otherwise it shows
 * kilometres with one decimal, so 2360 shows as 2.4.
 */
package com.oblanex.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {
    @Test
    public void distancesBelowOneKilometreInMetresAboveInKilometres() {
        assertEquals("360米", ToastHelper.formatDistance(RuntimeEnvironment.getApplication(), 360));
        assertEquals("2.4公里", ToastHelper.formatDistance(RuntimeEnvironment.getApplication(), 2360));
    }
}
