/*
 * Backs AppDataBase with a concrete Room database over a single `recordings` table.
 * createOpenHelper gives Room a delegate that creates, drops, checks and opens the schema, and
 * wraps it in the configured SQLite helper factory. The invalidation tracker watches `recordings`,
 * and recordingDao lazily creates one RecordingDaoImpl that shares this database. clearAllTables
 * empties the table inside a transaction.
 */
package com.elmeto.audiorecorder.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDataBase_Impl extends AppDataBase {
    /**
     * Volatile so that a DAO published by one thread inside the lock is seen fully built by the
     * unlocked read in recordingDao.
     */
    private volatile RecordingDao _recordingDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, with the two hash strings that the open helper compares against the
        // stored identity.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns match the fields that RecordingDaoImpl binds and reads. `id`
                // autoincrements; `mLength` and `mTime` are NOT NULL because they map to primitive
                // longs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mName` TEXT, `mFilePath` TEXT, `mLength` INTEGER NOT NULL, `mTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2ab647ee2d3d421ce1fcf99da4b186d7\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `recordings`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs registered callbacks only when the file is first created, in their list
                // order.
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and before the callbacks run,
                // so both already see the open database.
                AppDataBase_Impl.this.mDatabase = _db;
                AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected shape of `recordings` and compares it with the shape read
                // from the file. For example, `id` is marked not null with primary-key position 1,
                // and the other columns have position 0.
                HashMap<String, TableInfo.Column> _columnsRecordings = new HashMap<>(5);
                _columnsRecordings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRecordings.put("mName", new TableInfo.Column("mName", "TEXT", false, 0));
                _columnsRecordings.put("mFilePath", new TableInfo.Column("mFilePath", "TEXT", false, 0));
                _columnsRecordings.put("mLength", new TableInfo.Column("mLength", "INTEGER", true, 0));
                _columnsRecordings.put("mTime", new TableInfo.Column("mTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysRecordings = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRecordings = new HashSet<>(0);
                TableInfo _infoRecordings = new TableInfo("recordings", _columnsRecordings, _foreignKeysRecordings, _indicesRecordings);
                TableInfo _existingRecordings = TableInfo.read(_db, "recordings");
                // Any difference, such as a missing column or a changed type, stops opening with
                // both shapes in the message instead of running against a wrong table.
                if (!_infoRecordings.equals(_existingRecordings)) {
                    throw new IllegalStateException("Migration didn't properly handle recordings(com.elmeto.audiorecorder.db.RecordingItem).\n Expected:\n" + _infoRecordings + "\n" + " Found:\n" + _existingRecordings);
                }
            }
        }, "2ab647ee2d3d421ce1fcf99da4b186d7", "246cd61c510beb744d5a498975a375fa");
        // Keeps the configured name and context, but puts the schema delegate in as the callback.
        SupportSQLiteOpenHelper.Configuration _configuration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Listens only for changes to `recordings`, the one table in this schema.
        return new InvalidationTracker(this, "recordings");
    }

    @Override
    public RecordingDao recordingDao() {
        // The fast path avoids the lock once the DAO exists, and the second null check inside the
        // lock stops two threads from each creating one.
        if (this._recordingDao != null) {
            return this._recordingDao;
        }
        RecordingDao recordingDao;
        synchronized (this) {
            if (this._recordingDao == null) {
                this._recordingDao = new RecordingDaoImpl(this);
            }
            recordingDao = this._recordingDao;
        }
        return recordingDao;
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete runs synchronously on the
        // writable database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `recordings`");
            super.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was never reached, ending the transaction rolls the
            // delete back.
            super.endTransaction();
        }
    }
}
