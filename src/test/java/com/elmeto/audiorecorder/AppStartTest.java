/*
 * Launches MainActivity through its full lifecycle with a ServiceHost standing in for the service
 * system. It then checks the record screen's start state: presenter set, timer at zero, main
 * controls visible, pause hidden, and a microphone permission request. Finally it renders the
 * window to a PNG file.
 */
package com.elmeto.audiorecorder;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.elmeto.audiorecorder.activities.MainActivity;
import com.elmeto.audiorecorder.record.RecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app from its manifest, the launcher through its lifecycle, and a screenshot of the
 * record screen in target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheRecordScreen() throws Exception {
        // Created before the activity so its binder is registered when the activity binds; pump()
        // then hands over the started intents and runs queued main-thread work.
        ServiceHost host = new ServiceHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.pump();

        RecordFragment fragment = (RecordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(fragment.presenter);
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.chronometer)).getText().toString());
        for (int id : new int[]{R.id.btnRecord, R.id.settings_btn, R.id.play_list_btn, R.id.visualizer_view, R.id.adView_fragment_record}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.btnPause).getVisibility());
        // Only the last request is checked, and it must ask for RECORD_AUDIO alone.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() produce real pixels; the bitmap is sized from the
        // decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screen = new File("target/screens/main.png");
        // The path is relative to the working directory; mkdirs creates target/screens if it is
        // missing.
        screen.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screen.getAbsolutePath());
    }
}
