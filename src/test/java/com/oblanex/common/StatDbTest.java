/*
 * Checks StatDb's two-stage flow. Events added with addEvent or addEventValue are not handed to
 * the upload handler before commit. After commit, one upload delivers them in insertion order, and
 * a later upload offers nothing again.
 */
package com.oblanex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatDbTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadHandsOnCommittedEventsOnce() throws Exception {
        final List<StatDb.Event> sent = new ArrayList<StatDb.Event>();
        // A fresh database file in a per-test temporary folder, so no events carry over from
        // earlier runs.
        StatDb stat = new StatDb(folder.getRoot().getPath() + "/stat.db");
        stat.open();
        stat.setHandler(new StatDb.UploadHandler() {
            @Override
            public boolean upload(List<StatDb.Event> events) {
                sent.addAll(events);
                // Returning true reports the batch as delivered; after that, the same events are
                // not offered a second time.
                return true;
            }
        });
        stat.addEvent("App.Startup");
        stat.addEventValue("Device.New", "id-1");
        stat.upload();
        assertTrue(sent.isEmpty());

        stat.commit();
        stat.upload();
        assertEquals(2, sent.size());
        assertEquals("App.Startup", sent.get(0).name);
        assertEquals("id-1", sent.get(1).value);

        stat.upload();
        assertEquals(2, sent.size());
        stat.close();
    }
}
