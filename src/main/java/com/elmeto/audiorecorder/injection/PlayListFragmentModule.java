/*
 * Declares the PlayListFragment injector type and its abstract builder, which the playlist
 * activity graph extends to seed and build fragment subcomponents.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.playlist.PlayListFragment;

import dagger.android.AndroidInjector;

@SuppressWarnings("unused")
public abstract class PlayListFragmentModule {

    public interface PlayListFragmentSubcomponent extends AndroidInjector<PlayListFragment> {
        public abstract class PlayListFragmentSubcomponentBuilder extends AndroidInjector.Builder<PlayListFragment>{}
    }
}
