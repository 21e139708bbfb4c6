/*
 * Declares the database operations on recordings that RecordingDaoImpl carries out and
 * RecordingRepository calls.
 */
package com.elmeto.audiorecorder.db;

import java.util.List;

public interface RecordingDao {

    long insert(RecordingItem item);

    int delete(RecordingItem recordingItem);

    int update(RecordingItem recordingItem);

    List<RecordingItem> getAll();

    int count();
}
