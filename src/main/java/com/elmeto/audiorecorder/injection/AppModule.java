/*
 * Holds the app-wide provision rules: the application's own application context, and the recording
 * repository taken from the database instance for a given context.
 */
package com.elmeto.audiorecorder.injection;

import android.app.Application;
import android.content.Context;

import com.elmeto.audiorecorder.db.AppDataBase;
import com.elmeto.audiorecorder.db.RecordingRepository;

public class AppModule {

    Context provideContext(Application application) {
        return application.getApplicationContext();
    }

    RecordingRepository provideAppDao(Context context) {
        return AppDataBase.getInstance(context).getRecordingRepository();
    }
}
