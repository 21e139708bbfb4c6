package com.elmeto.audiorecorder.db;

import io.reactivex.l;

import java.util.List;
import java.util.concurrent.Callable;

public class RecordingRepository {

    private RecordingDao recordingDao;

    public RecordingRepository(RecordingDao recordingDao) {
        this.recordingDao = recordingDao;
    }

    public l<List<RecordingItem>> getRecordings(){
        return l.a((Callable<List<RecordingItem>>) () -> recordingDao.getAll()).b(io.reactivex.g.a.b());
    }

    /**
     * Unlike getRecordings, these methods call the DAO directly and block the calling thread until
     * the database answers.
     */
    public long insert(RecordingItem recordingItem) {
        return recordingDao.insert(recordingItem);
    }

    public int delete(RecordingItem recordingItem) {
        return recordingDao.delete(recordingItem);
    }

    public int update(RecordingItem recordingItem) {
        return recordingDao.update(recordingItem);
    }

    public int count(){
        return recordingDao.count2();
    }
}
