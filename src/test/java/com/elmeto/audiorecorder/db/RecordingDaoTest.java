/*
 * Checks the Room repository's insert, count, update and delete against a fresh database for each
 * test. All calls run on a worker thread through TestSupport.onDatabaseThread.
 */
package com.elmeto.audiorecorder.db;

import com.elmeto.audiorecorder.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class RecordingDaoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
    }

    @Test
    public void insertUpdateDeleteAndCountOnSavedRecordings() throws Exception {
        // The repository is fetched on the test thread; its queries run inside the callable.
        RecordingRepository repository = AppDataBase.getInstance(RuntimeEnvironment.getApplication()).getRecordingRepository();
        TestSupport.onDatabaseThread(() -> {
            RecordingItem first = item("one");
            long firstId = repository.insert(first);
            long secondId = repository.insert(item("two"));
            assertNotEquals(0, firstId);
            // On a fresh database, the second insert's id is the first one plus one.
            assertEquals(firstId + 1, secondId);
            assertEquals(2, repository.count());

            // update and delete find the row by this id and return the number of rows they
            // changed.
            first.setId((int) firstId);
            first.setName("renamed");
            first.setLength(1500);
            assertEquals(1, repository.update(first));
            RecordingItem stored = repository.getRecordings().blockingGet().get(0);
            assertEquals("renamed", stored.getName());
            assertEquals(1500, stored.getLength());
            assertEquals("/x/one.wav", stored.getFilePath());

            assertEquals(1, repository.delete(first));
            // Deleting a row that is already gone changes nothing and returns 0 rather than
            // failing.
            assertEquals(0, repository.delete(first));
            assertEquals(1, repository.count());

            List<RecordingItem> left = repository.getRecordings().blockingGet();
            assertEquals("two", left.get(0).getName());
            // The remaining row keeps the id it got on insert.
            assertEquals(secondId, left.get(0).getId());
            return null;
        });
    }

    /**
     * No id is set here; insert supplies it.
     */
    private static RecordingItem item(String name) {
        RecordingItem item = new RecordingItem();
        item.setName(name);
        item.setFilePath("/x/" + name + ".wav");
        item.setTime(1000);
        return item;
    }
}
