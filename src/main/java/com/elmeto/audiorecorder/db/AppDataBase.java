/*
 * Holds one shared Room database and a RecordingRepository built on its RecordingDao. The first
 * getInstance call builds the database file "saved_recordings.db", then wires the repository to
 * the DAO and to the app's files folder. Later calls return the same instance and ignore their
 * context.
 */
package com.elmeto.audiorecorder.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class AppDataBase extends RoomDatabase {

    public abstract RecordingDao recordingDao();

    private static AppDataBase instance;

    private RecordingRepository recordingRepository;

    /**
     * Only the first call's context is used for the database and the directory, so the
     * repository's fields are set before any caller can get the instance.
     */
    public static AppDataBase getInstance(Context context){
        if (instance == null){
            instance = Room.databaseBuilder(context, AppDataBase.class, "saved_recordings.db").build();

            //init internals
            instance.recordingRepository = new RecordingRepository(instance.recordingDao());
            instance.recordingRepository.directory = context.getFilesDir();
        }

        return instance;
    }

    public RecordingRepository getRecordingRepository() {
        return recordingRepository;

    }

}
