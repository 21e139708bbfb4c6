/*
 * Owns the list of playback rows and a single MediaPlayer. load fills the list from the
 * repository, toggle starts or stops a row, and delete removes a row's database entry and file on
 * an io thread. Every change ends in notifyChanged for the listener. Fields are used on the main
 * thread only, because Rx results are observed there and progressTick runs on a main-looper
 * Handler. release ends everything and comes last.
 */
package com.elmeto.audiorecorder.playlist;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmeto.audiorecorder.db.RecordingItem;
import com.elmeto.audiorecorder.db.RecordingRepository;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads, plays and deletes recordings. Plays one item at a time with a MediaPlayer and copies its
 * position into the item every 100 ms.
 */
public class PlaybackPresenter implements PlaybackSource<PlaybackItem> {
    private static final String TAG = PlaybackPresenter.class.getSimpleName();
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final CompositeDisposable disposables;
    private final RecordingRepository repository;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaybackItem> items = new ArrayList<>();

    private Listener listener;
    private MediaPlayer player;
    /**
     * Non-null exactly when player is non-null; play sets both together and stop clears both
     * together.
     */
    private PlaybackItem playing;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            // Each tick copies the position in ms and notifies, so the row's bar moves about ten
            // times a second.
            playing.getRecording().extraValue = player.getCurrentPosition();
            notifyChanged();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public PlaybackPresenter(CompositeDisposable disposables, RecordingRepository repository) {
        this.disposables = disposables;
        this.repository = repository;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public List<PlaybackItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public void load() {
        disposables.add(repository.getRecordings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recordings -> {
                    // Each result replaces every row with new PlaybackItems, so playback stops
                    // first; otherwise playing would point at a row no longer listed.
                    stop();
                    items.clear();
                    for (RecordingItem recording : recordings) {
                        items.add(new PlaybackItem(recording));
                    }
                    notifyChanged();
                }, error -> Log.e(TAG, "Loading recordings failed", error)));
    }

    @Override
    public void toggle(PlaybackItem item) {
        // Captured before stop, which clears playing: tapping the row being played only stops it,
        // while tapping another row stops the current one and plays the new one.
        boolean wasPlaying = item == playing;
        stop();
        if (!wasPlaying) {
            play(item);
        }
        // One notification covers both the stop and the start; if play failed, the list just shows
        // nothing playing.
        notifyChanged();
    }

    @Override
    public void delete(PlaybackItem item) {
        // The player is stopped before its file is deleted on the io thread.
        if (item == playing) {
            stop();
            notifyChanged();
        }
        RecordingItem recording = item.getRecording();
        disposables.add(Completable.fromAction(() -> {
                    repository.delete(recording);
                    if (recording.getFilePath() != null) {
                        new File(recording.getFilePath()).delete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The row goes only after the database and file work succeeded; on error it
                    // stays. If a reload replaced the list meanwhile, this old item isn't found
                    // and nothing changes.
                    items.remove(item);
                    notifyChanged();
                }, error -> Log.e(TAG, "Deleting recording failed", error)));
    }

    @Override
    public void release() {
        listener = null;
        stop();
        // After dispose, any subscription added to the container is disposed at once, so this
        // presenter can't load or delete again.
        disposables.dispose();
    }

    private void play(PlaybackItem item) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(item.getRecording().getFilePath());
            // prepare is synchronous and runs on the main thread; a bad path or unreadable file
            // ends up in the catch, including the runtime exceptions setDataSource throws.
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot play " + item.getRecording().getFilePath(), e);
            mediaPlayer.release();
            return;
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            stop();
            notifyChanged();
        });
        mediaPlayer.start();

        // The fields are set only once preparing worked, so a failed play leaves the state as stop
        // left it.
        player = mediaPlayer;
        playing = item;
        item.getRecording().selected = true;
        item.getRecording().extraValue = 0;
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    /** Stops and releases the player, if any, and clears the playing item's mark and position. */
    private void stop() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playing != null) {
            playing.getRecording().selected = false;
            playing.getRecording().extraValue = 0;
            playing = null;
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
