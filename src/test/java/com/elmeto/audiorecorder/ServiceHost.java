/*
 * Stands in for the system's service handling of AudioRecordService. The constructor creates one
 * service instance and registers its binder for bindService. pump() replays the intents the app
 * has sent since the last pump, then runs the main looper. The instance lasts until a stop request
 * destroys it.
 */
package com.elmeto.audiorecorder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elmeto.audiorecorder.recordingservice.AudioRecordService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for AudioRecordService under Robolectric, which runs no services by
 * itself: bindService gets the service's binder, startService intents reach onStartCommand, and
 * stopService destroys it.
 */
public final class ServiceHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ServiceController<AudioRecordService> controller;

    public ServiceHost() {
        controller = Robolectric.buildService(AudioRecordService.class).create();
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, AudioRecordService.class),
                controller.get().onBind(new Intent(app, AudioRecordService.class)));
    }

    public AudioRecordService service() {
        return controller.get();
    }

    /**
     * Hands the service what the app asked of it, then runs the main looper.
     */
    public void pump() {
        // Robolectric lists binds among the started services. The app starts the service only with
        // an action (notification buttons) or by startService followed by an equal bind.
        List<Intent> intents = new ArrayList<>();
        // Drains Robolectric's queue, so each intent is handled only once.
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            intents.add(intent);
        }
        for (int i = 0; i < intents.size(); i++) {
            Intent intent = intents.get(i);
            // filterEquals compares action, data, type, class and categories, but not extras. For
            // [start S, bind S, action X], i = 0 starts S and skips the bind, and i = 2 starts X;
            // a lone bind without an action is never started.
            boolean startThenBind = i + 1 < intents.size() && intents.get(i + 1).filterEquals(intent);
            if (intent.getAction() != null || startThenBind) {
                controller.withIntent(intent).startCommand(0, 1);
            }
            if (startThenBind) i++;
        }
        // A single stop request is enough to unbind and destroy the service, as the system would.
        if (shadowApp.getNextStoppedService() != null) {
            controller.get().onUnbind(new Intent(app, AudioRecordService.class));
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
