/*
 * Application entry point that, outside LeakCanary's analyzer process, installs LeakCanary,
 * initializes Hawk storage and builds the Dagger component, which fills the two dispatching
 * injectors. Activities and services then get their injectors from activityInjector() and
 * serviceInjector().
 */
package com.elmeto.audiorecorder;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import com.elmeto.audiorecorder.injection.DaggerAppComponent;
import com.orhanobut.hawk.Hawk;
import com.squareup.leakcanary.LeakCanary;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

public class AudioRecorderApp extends Application implements HasActivityInjector, HasServiceInjector{

    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<Service> serviceInjector;

    @Override public void onCreate() {
        super.onCreate();

        // In the analyzer process nothing is set up, so both injector fields stay null there.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
            Hawk.init(getApplicationContext()).build();
            DaggerAppComponent.builder()
                    .application(this)
                    .build()
                    .inject(this);
        }
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }
}
