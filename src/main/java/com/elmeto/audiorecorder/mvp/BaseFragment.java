/*
 * Base for fragments whose fields come from Dagger: AndroidSupportInjection looks up the host's
 * fragment injector, and it runs before super.onAttach.
 */
package com.elmeto.audiorecorder.mvp;

import android.content.Context;

import com.elmeto.audiorecorder.theme.ThemedFragment;

import dagger.android.support.AndroidSupportInjection;

/**
 * A themed fragment that its activity's injector fills before onCreate.
 */
public abstract class BaseFragment extends ThemedFragment {

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
