/*
 * Robolectric tests for the play-list screen over two recordings inserted directly into a freshly
 * reset database, each backed by an empty file. The tests open PlayListActivity either from the
 * record screen's button or from an explicit intent. They check each row's length and date text,
 * tap to play and stop with a shadow MediaPlayer while the main looper is advanced in simulated
 * time, and long-press to delete both the row and the file. The helpers look rows up by the name
 * shown, because the order of the list isn't asserted.
 */
package com.elmeto.audiorecorder.playlist;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.ServiceHost;
import com.elmeto.audiorecorder.TestSupport;
import com.elmeto.audiorecorder.activities.MainActivity;
import com.elmeto.audiorecorder.activities.PlayListActivity;
import com.elmeto.audiorecorder.db.AppDataBase;
import com.elmeto.audiorecorder.db.RecordingItem;
import com.elmeto.audiorecorder.db.RecordingRepository;
import com.elmeto.audiorecorder.libs.FillSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The play-list screen lists, plays, stops and deletes recordings stored in the app. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingRepository repository;
    private RecordingItem first, second;

    @Before
    public void storeTwoRecordings() throws Exception {
        TestSupport.resetDatabase();
        repository = AppDataBase.getInstance(app).getRecordingRepository();
        // 65 000 ms is one minute and five seconds, which the row must show as "01:05".
        first = store("Lecture", 65_000, 1_614_859_200_000L); // 2021-03-04 12:00 UTC
        // 3 725 000 ms is 3725 s, that is 62 min 5 s; the row shows "62:05", so minutes are not
        // carried over into hours.
        second = store("Song", 3_725_000, 1_658_145_600_000L); // 2022-07-18 12:00 UTC
    }

    @Test
    public void playListButtonListsTheStoredRecordings() throws Exception {
        // Answers the record screen's bind.
        new ServiceHost();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.play_list_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), intent.getComponent().getClassName());

        // The list fills asynchronously, so open waits until both rows exist.
        ListView list = open(intent);
        assertEquals(2, list.getCount());
        assertRow(row(list, "Lecture"), "01:05", "2021");
        assertRow(row(list, "Song"), "62:05", "2022");
    }

    @Test
    public void tapPlaysItWithMovingProgressAndTapAgainStops() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer that the screen creates is captured here, so the test can count them
        // and read their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource source = DataSource.toDataSource(first.getFilePath());
        // This gives the shadow player a duration for the Lecture file equal to its stored length
        // of 65 000 ms.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) first.getLength(), 0));
        ListView list = open(new Intent(app, PlayListActivity.class));

        row(list, "Lecture").performClick();
        idleFor(1000);
        assertEquals(1, players.size());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(source, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The adapter's own RecordingItem is read, so selected and extraValue show what the list
        // currently holds for that row.
        RecordingItem playing = recording(list, "Lecture");
        assertTrue(playing.selected);
        long oneSecond = playing.extraValue;
        int filled = filledWidth(row(list, "Lecture"));
        // After one simulated second the reported progress must lie between 800 and 1000 ms, and
        // the row's fill bar must already have some width.
        assertTrue(oneSecond >= 800 && oneSecond <= 1000 && filled > 0);
        assertFalse(recording(list, "Song").selected);

        // Five more simulated seconds must move both the progress value and the fill width
        // forward.
        idleFor(5000);
        assertTrue(playing.extraValue > oneSecond);
        assertTrue(filledWidth(row(list, "Lecture")) > filled);

        // A second tap on the playing row stops it: the player reaches END, and the row loses its
        // selection, its progress and its fill.
        row(list, "Lecture").performClick();
        idleFor(1000);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(playing.selected);
        assertEquals(0, playing.extraValue);
        assertEquals(0, filledWidth(row(list, "Lecture")));
    }

    @Test
    public void longPressDeletesTheRowAndTheFile() throws Exception {
        ListView list = open(new Intent(app, PlayListActivity.class));

        // performLongClick returning true means the row handled the long press.
        assertTrue(row(list, "Lecture").performLongClick());
        // Deletion completes asynchronously, so the test waits for the list to drop to one row.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Song", text(list.getChildAt(0), R.id.recording_name));
        // Only the pressed recording's file is removed; the other file must survive.
        assertFalse(new File(first.getFilePath()).exists());
        assertTrue(new File(second.getFilePath()).exists());
        List<RecordingItem> stored = TestSupport.onDatabaseThread(() -> repository.getRecordings().blockingGet());
        assertEquals(1, stored.size());
        assertEquals("Song", stored.get(0).getName());
    }

    private RecordingItem store(String name, long length, long time) throws Exception {
        // createNewFile returning true confirms the file did not exist yet, so each test starts
        // from a new, empty file.
        File file = new File(app.getFilesDir(), name + ".mp4");
        assertTrue(file.createNewFile());
        RecordingItem item = new RecordingItem();
        item.setName(name);
        item.setFilePath(file.getAbsolutePath());
        item.setLength(length);
        item.setTime(time);
        // The insert runs on the database thread, as the repository runs its work.
        TestSupport.onDatabaseThread(() -> repository.insert(item));
        return item;
    }

    private ListView open(Intent intent) {
        PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.recordings_list);
        // Waiting for exactly two children fits the two recordings stored in setUp.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.recording_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The loop searches the adapter's items rather than the visible views and has no upper bound;
     * it relies on the name being present.
     */
    private static RecordingItem recording(ListView list, String name) {
        for (int i = 0; ; i++) {
            RecordingItem item = ((PlaybackItem) list.getItemAtPosition(i)).getRecording();
            if (name.equals(item.getName())) {
                return item;
            }
        }
    }

    private static void assertRow(View row, String length, String year) {
        assertEquals(length, text(row, R.id.recording_length));
        assertTrue(text(row, R.id.recording_date).contains(year));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int filledWidth(View row) {
        // The fill bar's first child is the drawn fill, so its width stands for the progress
        // shown.
        return ((FillSeekBar) row.findViewById(R.id.recording_progress)).getChildAt(0).getWidth();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
