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
     * Runs the main looper and hands the service what the app asked of it meanwhile.
     */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, 1);
        }
        if (shadowApp.getNextStoppedService() != null) {
            controller.get().onUnbind(new Intent(app, AudioRecordService.class));
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
