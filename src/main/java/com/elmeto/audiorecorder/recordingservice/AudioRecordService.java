/*
 * Foreground service that owns one injected AudioRecorder and an AudioVisualizer fed from it. A
 * start command without an action begins recording at a sample rate chosen by the high-quality
 * preference. It also posts an ongoing notification whose elapsed time the recorder's timer
 * refreshes each second. The notification's Stop, Pause and Resume buttons come back as start
 * commands carrying those actions, and while a client is bound each action is also rebroadcast
 * locally. Bound clients get the service object itself through RecordingBinder.
 */
package com.elmeto.audiorecorder.recordingservice;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.activities.MainActivity;
import com.orhanobut.hawk.Hawk;

import dagger.android.AndroidInjection;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class AudioRecordService extends Service {

    private final static int notifyId = 100;
    public AudioRecorder recorder;
    public AudioVisualizer visualizer;
    private RecordingBinder binder;
    private NotificationManager notificationManager;
    /**
     * True between onBind or onRebind and onUnbind; it decides whether Stop ends the service here
     * or is left to the bound client through the broadcast.
     */
    private boolean bound = false;
    /**
     * Last time shown in the notification, kept so pauseRecording can rebuild the notification
     * without waiting for the next tick.
     */
    private AudioRecorder.ElapsedTime lastTime;

    public AudioRecordService() {
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection fills recorder and visualizer, so it must run before they are linked.
        AndroidInjection.inject(this);
        visualizer.setAudioSource(recorder);
        binder = new RecordingBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    public AudioVisualizer getVisualizer() {

        return visualizer;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system restarts this sticky service with a null intent, which records again.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.elmeto.com.elmeto.audiorecorder.STOP":
                    // A bound client is left to react to the rebroadcast Stop instead.
                    if (!bound) {
                        stopSelf();
                    }
                    break;
                case "com.elmeto.com.elmeto.audiorecorder.PAUSE":
                    pauseRecording();
                    break;
                case "com.elmeto.com.elmeto.audiorecorder.RESUME":
                    resumeRecording();
                    break;
            }
            if (bound) {
                // The original action moves to an extra under the shared ACTION_IN_SERVICE action,
                // so one local receiver gets Stop, Pause and Resume alike.
                intent.putExtra("com.elmeto.com.elmeto.audiorecorder.ACTION_IN_SERVICE", intent.getAction());
                intent.setAction("com.elmeto.com.elmeto.audiorecorder.ACTION_IN_SERVICE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            startRecording();
            // Goes foreground with a zero elapsed time; later updates reuse notifyId and replace
            // this notification.
            startForeground(notifyId, buildNotification(new AudioRecorder.ElapsedTime()));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a recorder that is not idle is stopped, and stop blocks until the capture thread
        // has finished.
        if (isRecording()) {
            shutdown();
        }
    }

    private void shutdown() {
        recorder.stop();
        visualizer.stop();
    }

    private void startRecording() {

        boolean highQualPref = Hawk.get(getApplicationContext().getString(R.string.pref_high_quality_key), false);

        // Uses 44100 Hz when the high-quality preference is on and 8000 Hz otherwise; the
        // preference defaults to off.
        recorder.start(highQualPref ? 44100 : 8000);

        // The visualizer subscribes to recorder.getData().
        visualizer.start();

        // Each timer tick rebuilds the notification with the new time, which also sets Pause or
        // Resume to match the paused flag.
        recorder.subscribe(time -> updateNotification(time));

    }

    /**
     * Ticks reach the subscriber on the main thread, and the returned Disposable is also cleared
     * when the recorder stops.
     */
    public Disposable subscribe(Consumer<AudioRecorder.ElapsedTime> subscriber) {

        return recorder.subscribe(subscriber);
    }

    private void updateNotification(AudioRecorder.ElapsedTime times) {
        notificationManager.notify(notifyId, buildNotification(times));
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        CharSequence name = "My Background Service";

        int importance = NotificationManager.IMPORTANCE_LOW;


        // Create the channel

        NotificationChannel notificationChannel = new NotificationChannel("com.elmeto.audiorecorder", name, importance);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        assert notificationManager != null;

        notificationManager.createNotificationChannel(notificationChannel);

    }

    private Notification buildNotification(AudioRecorder.ElapsedTime times) {
        lastTime = times;
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; Android treats creating an existing channel with the same
            // settings as a no-op. The channel id must match the one given to the builder.
            createNotificationChannel();

            builder = new NotificationCompat.Builder(getApplicationContext(), "com.elmeto.audiorecorder")
                    .setSmallIcon(R.drawable.ic_media_record)
                    .setContentTitle(getString(R.string.notification_recording))
                    .setContentText(String.format(Locale.getDefault(), getString(R.string.record_time_format),
                            times.hours, times.minutes, times.seconds))
                    .addAction(R.drawable.ic_media_stop, getString(R.string.stop_recording),
                            createActionIntent("com.elmeto.com.elmeto.audiorecorder.STOP"))
                    .setOngoing(true);
        }
        else
        {
        builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_media_record)
                .setContentTitle(getString(R.string.notification_recording))
                .setContentText(String.format(Locale.getDefault(), getString(R.string.record_time_format),
                        times.hours, times.minutes, times.seconds))
                .addAction(R.drawable.ic_media_stop, getString(R.string.stop_recording),
                        createActionIntent("com.elmeto.com.elmeto.audiorecorder.STOP"))
                .setOngoing(true);
        }

        // Only one of Resume or Pause is shown, chosen from the recorder's current paused flag.
        if (recorder.isPaused()) {

            builder.addAction(R.drawable.ic_media_record, getString(R.string.resume_recording_button),
                    createActionIntent("com.elmeto.com.elmeto.audiorecorder.RESUME"));
        } else {
            builder.addAction(R.drawable.ic_media_pause, getString(R.string.pause_recording_button),
                    createActionIntent("com.elmeto.com.elmeto.audiorecorder.PAUSE"));
        }

        builder.setContentIntent(PendingIntent.getActivities(getApplicationContext(), 0,
                new Intent[]{new Intent(getApplicationContext(), MainActivity.class)}, 0));

        return builder.build();
    }

    public void pauseRecording() {

        recorder.pause();

        // The notification is rebuilt right away with the last time, because the timer skips ticks
        // while paused and would not refresh it.
        updateNotification(lastTime);

    }

    public boolean isPaused() {

        return recorder.isPaused();

    }

    /**
     * There is no immediate notification update; the Pause button returns with the next unpaused
     * timer tick.
     */
    public void resumeRecording() {

        recorder.resume();

    }

    private PendingIntent createActionIntent(String action) {

        Intent intent = new Intent(this, AudioRecordService.class);
        intent.setAction(action);
        // Every action shares request code notifyId and flags 0. The PendingIntents stay distinct
        // because their intents differ in action.
        return PendingIntent.getService(this, notifyId, intent, 0);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        // Returning true makes later binds call onRebind, which sets bound again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
    }

    public class RecordingBinder extends Binder {
        public AudioRecordService getService() {
            return AudioRecordService.this;
        }
    }

}
