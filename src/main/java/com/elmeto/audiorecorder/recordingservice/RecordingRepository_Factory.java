/*
 * Static factory method that builds a new recording-service RecordingRepository on every call.
 */
package com.elmeto.audiorecorder.recordingservice;

public final class RecordingRepository_Factory {

    public static RecordingRepository provideInstance(com.elmeto.audiorecorder.db.RecordingRepository repository) {
        return new RecordingRepository(repository);
    }
}
