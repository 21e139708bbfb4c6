/*
 * Lets callers reach RecordingDao operations and the recordings folder. getRecordings wraps the
 * query in an RxJava Single scheduled on the io pool. The other methods call the DAO directly on
 * the caller's thread.
 */
package com.elmeto.audiorecorder.db;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class RecordingRepository {

    private RecordingDao recordingDao;

    /**
     * Where the recordings' files are kept; AppDataBase sets it to the app's files folder.
     */
    File directory;

    public RecordingRepository(RecordingDao recordingDao) {
        this.recordingDao = recordingDao;
    }

    public Single<List<RecordingItem>> getRecordings(){
        // The callable is deferred, so the query runs on an io thread on each subscription and not
        // when this method is called.
        return Single.fromCallable(() -> recordingDao.getAll()).subscribeOn(Schedulers.io());
    }

    /**
     * Runs synchronously on the calling thread, like delete, update and count.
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

    public File getDirectory() {
        return directory;
    }

    public int count(){
        return recordingDao.count();
    }
}
