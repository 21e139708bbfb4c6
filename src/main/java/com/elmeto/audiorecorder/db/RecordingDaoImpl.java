/*
 * Carries out RecordingDao against the `recordings` table using Room's statement adapters and
 * cursors. Writes go through prepared adapters that bind RecordingItem fields in column order,
 * each wrapped in its own transaction. Reads use pooled RoomSQLiteQuery statements and copy each
 * cursor row into a new RecordingItem. The cursor and the statement are released in finally
 * blocks.
 */
package com.elmeto.audiorecorder.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RecordingDaoImpl implements RecordingDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public RecordingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecordingItem>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL so SQLite assigns the next autoincrement id.
                // For example, an item with id 0 gets a fresh id, while id 7 is inserted as 7 and
                // aborts if 7 already exists.
                return "INSERT OR ABORT INTO `recordings`(`id`,`mName`,`mFilePath`,`mLength`,`mTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingItem value) {
                // Bind indexes 1 to 5 follow the column list in the query. Null strings need
                // bindNull because bindString cannot take null.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFilePath());
                }
                stmt.bindLong(4, value.getLength());
                stmt.bindLong(5, value.getTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecordingItem>(database) {
            @Override
            public String createQuery() {
                // Matches on `id` alone, so only the item's id decides which row goes.
                return "DELETE FROM `recordings` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecordingItem>(database) {
            @Override
            public String createQuery() {
                // Sets `id` to the same value it is matched on, so the row keeps its key while the
                // other four columns are overwritten.
                return "UPDATE OR ABORT `recordings` SET `id` = ?,`mName` = ?,`mFilePath` = ?,`mLength` = ?,`mTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFilePath());
                }
                stmt.bindLong(4, value.getLength());
                stmt.bindLong(5, value.getTime());
                // Index 6 fills the WHERE placeholder; it repeats the id bound at index 1.
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public long insert(RecordingItem item) {
        // Each write runs in its own transaction. When setTransactionSuccessful is skipped by an
        // exception, endTransaction in finally rolls the change back.
        this.database.beginTransaction();
        try {
            // Returns the new row id, which is the autoincrement value when the item's id was 0.
            long _result = this.insertionAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(RecordingItem recordingItem) {
        this.database.beginTransaction();
        try {
            // handle returns the number of rows affected, so 0 means no row had that id.
            int _total = this.deletionAdapter.handle(recordingItem);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(RecordingItem recordingItem) {
        this.database.beginTransaction();
        try {
            int _total = this.updateAdapter.handle(recordingItem);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<RecordingItem> getAll() {
        // The query has no arguments, hence 0. The statement comes from Room's pool and must be
        // released after the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from recordings", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("mName");
            int _cursorIndexOfMFilePath = _cursor.getColumnIndexOrThrow("mFilePath");
            int _cursorIndexOfMLength = _cursor.getColumnIndexOrThrow("mLength");
            int _cursorIndexOfMTime = _cursor.getColumnIndexOrThrow("mTime");
            // Sized to the row count so the list does not grow during the loop. No rows gives an
            // empty list, not null.
            List<RecordingItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecordingItem _item = new RecordingItem();
                // The id is read as int to match RecordingItem's int id, although the column is an
                // INTEGER.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfMName));
                _item.setFilePath(_cursor.getString(_cursorIndexOfMFilePath));
                _item.setLength(_cursor.getLong(_cursorIndexOfMLength));
                _item.setTime(_cursor.getLong(_cursorIndexOfMTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select count() from recordings", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            final int _result;
            // count() always yields one row. moveToFirst failing still falls back to 0 rather than
            // reading an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
