/*
 * End-to-end Robolectric tests of recording through MainActivity and the recording service, fed by
 * a fake microphone that counts every byte it hands out. The main test records and then recreates
 * the activity. It pauses from the screen, resumes through the notification's pending intent and
 * stops. The saved WAV header is then checked against the byte count, and the duration stored in
 * the database row against the same count. The ServiceHost is pumped after every user action so
 * the service handles it before the test asserts. A second test restarts the service with a null
 * intent, as the system does for a sticky service.
 */
package com.elmeto.audiorecorder.record;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.ServiceHost;
import com.elmeto.audiorecorder.TestSupport;
import com.elmeto.audiorecorder.activities.MainActivity;
import com.elmeto.audiorecorder.audiovisualization.GLAudioVisualizationView;
import com.elmeto.audiorecorder.db.AppDataBase;
import com.elmeto.audiorecorder.db.RecordingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recording as a user makes it on the record screen: record, leave and come back, pause,
 * resume from the notification, stop; then the saved WAV file and its row.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Bytes the microphone handed out. */
    private final AtomicLong fed = new AtomicLong();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * A microphone giving a ramp of samples at about real time (4096 bytes per 256 ms at 8000 Hz,
     * sped up 8 times).
     */
    private final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Each byte takes its index within the buffer, so the data isn't silent.
            for (int i = 0; i < size; i++) data[offset + i] = (byte) i;
            fed.addAndGet(size);
            // 4096 bytes of 16-bit mono samples at 8000 Hz last 256 ms; sleeping 32 ms per read
            // makes the capture 8 times faster than real time.
            TestSupport.sleep(32);
            return size;
        }
    };

    @Test
    public void recordPauseResumeStopSavesTheWavAndItsRow() throws Exception {
        ShadowAudioRecord.setSource(microphone);
        ServiceHost host = new ServiceHost();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        host.pump();

        controller.get().findViewById(R.id.btnRecord).performClick();
        host.pump();
        // Recording has really begun once the microphone has been read at least once.
        TestSupport.waitFor(() -> fed.get() > 0);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btnPause).getVisibility());

        // Leaving the screen and coming back shows the recording and the running timer again.
        controller.recreate();
        host.pump();
        MainActivity activity = controller.get();
        TextView time = activity.findViewById(R.id.chronometer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPause).getVisibility());
        // After recreation the new chronometer must pick up the running timer rather than stay at
        // zero.
        TestSupport.waitFor(() -> !"00:00:00".equals(time.getText().toString()));
        // The recorded sound reaches the spectrum view that the service's visualizer feeds.
        GLAudioVisualizationView visualizerView = activity.findViewById(R.id.visualizer_view);
        TestSupport.waitFor(() -> visualizerView.getSpectrum() != null);
        Notification notification = shadowOf(host.service()).getLastForegroundNotification();
        // The second notification action reads "Pause" while recording.
        assertEquals("Pause", notification.actions[1].title.toString());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A channel at IMPORTANCE_NONE would hide the notification, so its importance must be
        // higher than that.
        assertTrue(notifications.getNotificationChannel(notification.getChannelId()).getImportance()
                > NotificationManager.IMPORTANCE_NONE);

        activity.findViewById(R.id.btnPause).performClick();
        host.pump();
        assertTrue(host.service().isPaused());
        long pausedAt = fed.get();
        String pausedTime = time.getText().toString();
        // At 32 ms per read, 1.5 s of running capture would take about 46 reads, or roughly 188
        // 000 bytes. Allowing only 4096 bytes leaves room for a single read already in progress
        // when the pause came.
        TestSupport.sleep(1500);
        host.pump();
        assertTrue(fed.get() - pausedAt <= 4096);
        assertEquals(pausedTime, time.getText().toString());

        // The paused notification offers RESUME; its action reaches the service and the screen.
        Notification paused = shadowOf(notifications).getNotification(100);
        assertEquals("Resume", paused.actions[1].title.toString());
        // Sending the action's PendingIntent follows the path a notification tap takes.
        paused.actions[1].actionIntent.send();
        host.pump();
        assertTrue(!host.service().isPaused());
        long resumedAt = fed.get();
        // Capture has clearly resumed once more than one further buffer has been read after the
        // resume.
        TestSupport.waitFor(() -> fed.get() > resumedAt + 4096);

        activity.findViewById(R.id.btnRecord).performClick();
        host.pump();
        assertEquals(View.GONE, activity.findViewById(R.id.btnPause).getVisibility());
        assertEquals("00:00:00", time.getText().toString());

        List<RecordingItem> items = TestSupport.onDatabaseThread(
                () -> AppDataBase.getInstance(app).getRecordingRepository().getRecordings().blockingGet());
        assertEquals(1, items.size());
        RecordingItem item = items.get(0);
        // The database was reset in setUp, so this is the first recording and takes the number 1.
        assertEquals("Recording 1", item.getName());
        try (RandomAccessFile wav = new RandomAccessFile(item.getFilePath(), "r")) {
            byte[] header = new byte[44];
            wav.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
            assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
            // The standard 44-byte WAV header: one channel at byte 22, the sample rate at 24, bits
            // per sample at 34, the data size at 40, and the RIFF size (36 + data) at 4.
            assertEquals(1, h.getShort(22));
            assertEquals(8000, h.getInt(24));
            assertEquals(16, h.getShort(34));
            int dataSize = h.getInt(40);
            // Every byte the microphone handed out must reach the file, none lost and none added.
            assertEquals(fed.get(), dataSize);
            assertEquals(36 + dataSize, h.getInt(4));
            assertEquals(44 + dataSize, wav.length());
            // Length in ms is the sample count (bytes / 2) divided by the rate; for example, 16
            // 000 bytes give 8000 samples, which is 1000 ms.
            assertEquals(dataSize / 2 * 1000L / 8000, item.getLength());
        }
    }

    @Test
    public void serviceRestartedWithoutItsIntentRecordsAgain() {
        ShadowAudioRecord.setSource(microphone);
        ServiceHost host = new ServiceHost();
        // After the process dies, the system restarts the sticky service with a null intent.
        host.service().onStartCommand(null, 0, 1);
        assertTrue(host.service().isRecording());
        assertNotNull(shadowOf(host.service()).getLastForegroundNotification());
        TestSupport.waitFor(() -> fed.get() > 0);
        // Destroying the service ends its capture thread, so no recording keeps running into the
        // next test.
        host.service().onDestroy();
    }
}
