/*
 * Contract between the play-list screen and its playback presenter: the screen sets a listener,
 * calls load(), reads getItems(), forwards taps to toggle() or delete(), and ends with release().
 */
package com.elmeto.audiorecorder.playlist;

import java.util.List;

/**
 * Recordings list and playback as seen by the play-list screen. All calls and callbacks happen on
 * the main thread.
 */
public interface PlaybackView<T> {

    /** Told whenever the items, the playing item or its progress change. */
    interface Listener {
        /**
         * The callback carries no data, so the listener re-reads getItems() itself.
         */
        void onChanged();
    }

    /** Pass null to stop listening. */
    void setListener(Listener listener);

    /** Current items; empty until load() has finished. */
    List<T> getItems();

    /** Loads every saved recording, replacing the current items. */
    void load();

    /** Plays the item, or stops it if it is the one playing. */
    void toggle(T item);

    /** Deletes the item's database row and file, then drops it from the items. */
    void delete(T item);

    /** Stops playback and disposes all work; the object is unusable afterwards. */
    void release();
}
