/*
 * Declares the top-level injector: a builder takes the Application and builds the component, and
 * the component then injects the app object.
 */
package com.elmeto.audiorecorder.injection;

import android.app.Application;

import com.elmeto.audiorecorder.AudioRecorderApp;

public interface AppComponent {

    public void inject(AudioRecorderApp app);


    public interface AppComponentBuilderContract {
        public AppComponentBuilderContract application(Application application);

        public AppComponent build();
    }
}
