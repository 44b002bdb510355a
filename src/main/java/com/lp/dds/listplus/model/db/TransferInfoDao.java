/*
 * Maps TransferTask objects to the sixteen-column TRANSFER_INFO table, whose primary key, _id, is
 * the task's id at position 0. Properties fixes the column order, and createTable, both bindValues
 * overloads and both readEntity methods all depend on it. Writing binds numbers unconditionally,
 * binds strings only when they are non-null, and stores the exist flag as 1 or 0. Reading rebuilds
 * the task through its constructor or refills an existing one. The key is read from the first
 * column and is written back after an insert.
 */
package com.lp.dds.listplus.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lp.dds.listplus.ui.document.transfer2.TransferTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRANSFER_INFO".
*/
public class TransferInfoDao extends AbstractDao<TransferTask, Long> {

    /**
     * Must match the table name used in createTable, because generated queries refer to this
     * constant.
     */
    public static final String TABLENAME = "TRANSFER_INFO";

    /**
     * Properties of entity TransferTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals give the column positions: parameter index is ordinal + 1, and cursor
         * column is offset + ordinal. Only id is the primary key.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property transType = new Property(1, int.class, "transType", false, "TRANS_TYPE");
        public final static Property transState = new Property(2, int.class, "transState", false, "TRANS_STATE");
        /**
         * The three String properties (fileName, filePath, taskId) are the only columns that may
         * hold NULL. The rest are primitives and NOT NULL.
         */
        public final static Property fileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property fileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property filePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property completedTime = new Property(6, long.class, "completedTime", false, "COMPLETED_TIME");
        public final static Property createdTime = new Property(7, long.class, "createdTime", false, "CREATED_TIME");
        public final static Property progress = new Property(8, int.class, "progress", false, "PROGRESS");
        public final static Property arcId = new Property(9, long.class, "arcId", false, "ARC_ID");
        public final static Property speed = new Property(10, long.class, "speed", false, "SPEED");
        public final static Property parentId = new Property(11, long.class, "parentId", false, "PARENT_ID");
        public final static Property taskId = new Property(12, String.class, "taskId", false, "TASK_ID");
        public final static Property spaceFileid = new Property(13, long.class, "spaceFileid", false, "SPACE_FILEID");
        public final static Property repeatArcId = new Property(14, long.class, "repeatArcId", false, "REPEAT_ARC_ID");
        /**
         * A boolean property, which SQLite has no type for, so it is stored as INTEGER 1 or 0.
         */
        public final static Property exist = new Property(15, boolean.class, "exist", false, "EXIST");
    }


    public TransferInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the prefix makes the statement a no-op on an existing table.
        // Without it, re-creating the table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TRANS_TYPE\" INTEGER NOT NULL ," + // 1: transType
                "\"TRANS_STATE\" INTEGER NOT NULL ," + // 2: transState
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
                "\"FILE_PATH\" TEXT," + // 5: filePath
                "\"COMPLETED_TIME\" INTEGER NOT NULL ," + // 6: completedTime
                "\"CREATED_TIME\" INTEGER NOT NULL ," + // 7: createdTime
                "\"PROGRESS\" INTEGER NOT NULL ," + // 8: progress
                "\"ARC_ID\" INTEGER NOT NULL ," + // 9: arcId
                "\"SPEED\" INTEGER NOT NULL ," + // 10: speed
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 11: parentId
                "\"TASK_ID\" TEXT," + // 12: taskId
                "\"SPACE_FILEID\" INTEGER NOT NULL ," + // 13: spaceFileid
                "\"REPEAT_ARC_ID\" INTEGER NOT NULL ," + // 14: repeatArcId
                "\"EXIST\" INTEGER NOT NULL );"); // 15: exist

    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferTask entity) {
        // Clearing resets all sixteen parameters to NULL, so skipped null strings store NULL
        // rather than values left over from an earlier row.
        stmt.clearBindings();
        // The id is a primitive and is always bound, so the stored _id is whatever the task holds.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTransType());
        stmt.bindLong(3, entity.getTransState());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            // fileName is ordinal 3 and binds to parameter 4. When it is null, the parameter stays
            // NULL.
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getFileSize());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        stmt.bindLong(7, entity.getCompletedTime());
        stmt.bindLong(8, entity.getCreatedTime());
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getArcId());
        stmt.bindLong(11, entity.getSpeed());
        stmt.bindLong(12, entity.getParentId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(13, taskId);
        }
        stmt.bindLong(14, entity.getSpaceFileid());
        stmt.bindLong(15, entity.getRepeatArcId());
        // true is written as 1 and false as 0, in the last parameter, 16.
        stmt.bindLong(16, entity.isExist() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferTask entity) {
        // Does the same binding as the DatabaseStatement overload, for the platform
        // SQLiteStatement, so the two must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTransType());
        stmt.bindLong(3, entity.getTransState());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getFileSize());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        stmt.bindLong(7, entity.getCompletedTime());
        stmt.bindLong(8, entity.getCreatedTime());
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getArcId());
        stmt.bindLong(11, entity.getSpeed());
        stmt.bindLong(12, entity.getParentId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(13, taskId);
        }
        stmt.bindLong(14, entity.getSpaceFileid());
        stmt.bindLong(15, entity.getRepeatArcId());
        stmt.bindLong(16, entity.isExist() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so with offset 0 it reads column 0 and with offset 3 it
        // reads column 3.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransferTask readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinal order. exist is decoded by testing for non-zero, so any
        // stored value other than 0 reads as true.
        TransferTask entity = new TransferTask(
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // transType
            cursor.getInt(offset + 2), // transState
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.getLong(offset + 4), // fileSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.getLong(offset + 6), // completedTime
            cursor.getLong(offset + 7), // createdTime
            cursor.getInt(offset + 8), // progress
            cursor.getLong(offset + 9), // arcId
            cursor.getLong(offset + 10), // speed
            cursor.getLong(offset + 11), // parentId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // taskId
            cursor.getLong(offset + 13), // spaceFileid
            cursor.getLong(offset + 14), // repeatArcId
            cursor.getShort(offset + 15) != 0 // exist
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransferTask entity, int offset) {
        // Overwrites every field of the given task in place, with the same positions and decoding
        // as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTransType(cursor.getInt(offset + 1));
        entity.setTransState(cursor.getInt(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.getLong(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompletedTime(cursor.getLong(offset + 6));
        entity.setCreatedTime(cursor.getLong(offset + 7));
        entity.setProgress(cursor.getInt(offset + 8));
        entity.setArcId(cursor.getLong(offset + 9));
        entity.setSpeed(cursor.getLong(offset + 10));
        entity.setParentId(cursor.getLong(offset + 11));
        entity.setTaskId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSpaceFileid(cursor.getLong(offset + 13));
        entity.setRepeatArcId(cursor.getLong(offset + 14));
        // getShort and != 0 reverse the 1/0 encoding from bindValues.
        entity.setExist(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TransferTask entity, long rowId) {
        // Copies SQLite's row id into the task, so the object carries the key of the row just
        // written.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransferTask entity) {
        // A non-null task always has a key because id is a primitive long. A null task gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TransferTask entity) {
        // Every call throws, so hasKey can't be used to test these tasks for a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true allows the base class to run UPDATE statements for these rows.
        return true;
    }

}
