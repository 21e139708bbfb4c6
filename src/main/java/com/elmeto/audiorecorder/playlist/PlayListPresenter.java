/*
 * Sits between the play-list screen and a PlaybackView. It forwards the item list and row gestures
 * to playback and turns playback's change events into screen refreshes. attach comes first, since
 * it registers the listener and starts the load; detach unhooks both sides but doesn't stop
 * playback.
 */
package com.elmeto.audiorecorder.playlist;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Presenter of the play-list screen: hands the items and their texts to the screen and routes
 * taps (play/stop) and long presses (delete) to the playback presenter.
 */
public class PlayListPresenter implements PlaybackView.Listener {

    /** What the presenter needs from the screen. */
    public interface Screen {
        /** Redraws the list from getItems(). */
        void refresh();
    }

    private final Context context;
    private final PlaybackView<PlaybackItem> playback;
    /**
     * Null while detached.
     */
    private Screen screen;

    public PlayListPresenter(Context context, PlaybackView<PlaybackItem> playback) {
        this.context = context;
        this.playback = playback;
    }

    /** Starts listening to playback and loads the recordings. */
    public void attach(Screen screen) {
        this.screen = screen;
        playback.setListener(this);
        playback.load();
    }

    public void detach() {
        playback.setListener(null);
        screen = null;
    }

    public List<PlaybackItem> getItems() {
        return playback.getItems();
    }

    public void onItemClick(PlaybackItem item) {
        // Whether this plays or stops is decided inside playback, not here.
        playback.toggle(item);
    }

    public void onItemLongClick(PlaybackItem item) {
        playback.delete(item);
    }

    /** Length as mm:ss (minutes may exceed 59). */
    public String formatLength(PlaybackItem item) {
        long millis = item.getRecording().getLength();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, so 02:05; 3725000 ms gives
        // 62:05.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        // Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Date and time of the recording in the user's locale. */
    public String formatDate(PlaybackItem item) {
        return DateUtils.formatDateTime(context, item.getRecording().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    public void onChanged() {
        // Events arriving after detach are dropped.
        if (screen != null) {
            screen.refresh();
        }
    }
}
