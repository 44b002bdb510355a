/*
 * Maps NotifyRecentContact objects to and from the SQLite table NOTIFY_RECENT_CONTACT for the
 * greenDAO base DAO, which calls these hooks during inserts, updates, loads and key handling.
 * Properties, createTable, both bindValues overloads and both readEntity methods share one order
 * of ten columns: ordinals 0 to 9, bind positions 1 to 10, and cursor index offset plus ordinal.
 * Any change to a field must touch all of these places. The five String fields may be NULL; the
 * other five are primitives stored NOT NULL.
 */
package com.lp.dds.listplus.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lp.dds.listplus.ui.message.contact.NotifyRecentContact;

import org.greenrobot.greendao.Property;

/**
 * 最近会话表
 */
public class NotifyRecentContactDao extends org.greenrobot.greendao.AbstractDao<NotifyRecentContact, Long> {

    /**
     * This name must match the quoted table name in createTable, because the base DAO builds its
     * SQL from it.
     */
    public static final String TABLENAME = "NOTIFY_RECENT_CONTACT";

    /**
     * Properties of entity NotifyRecentContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to _id. Time and Tag are long, while
         * UnreadCount and NotifySessionType are int.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property FromAccount = new Property(2, String.class, "fromAccount", false, "FROM_ACCOUNT");
        public final static Property FromNick = new Property(3, String.class, "fromNick", false, "FROM_NICK");
        public final static Property RecentMessageId = new Property(4, String.class, "recentMessageId", false, "RECENT_MESSAGE_ID");
        public final static Property UnreadCount = new Property(5, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property Tag = new Property(8, long.class, "tag", false, "TAG");
        public final static Property NotifySessionType = new Property(9, int.class, "notifySessionType", false, "NOTIFY_SESSION_TYPE");
    }


    public NotifyRecentContactDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an automatically assigned id is never
        // reused after its row is deleted. ifNotExists controls whether an existing table is
        // tolerated or causes an error.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFY_RECENT_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"FROM_ACCOUNT\" TEXT," + // 2: fromAccount
                "\"FROM_NICK\" TEXT," + // 3: fromNick
                "\"RECENT_MESSAGE_ID\" TEXT," + // 4: recentMessageId
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 5: unreadCount
                "\"CONTENT\" TEXT," + // 6: content
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"TAG\" INTEGER NOT NULL ," + // 8: tag
                "\"NOTIFY_SESSION_TYPE\" INTEGER NOT NULL );"); // 9: notifySessionType
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, NotifyRecentContact entity) {
        // A null String field below is skipped, so clearing first makes it NULL rather than a
        // value left over from a reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(3, fromAccount);
        }
 
        String fromNick = entity.getFromNick();
        if (fromNick != null) {
            stmt.bindString(4, fromNick);
        }
 
        String recentMessageId = entity.getRecentMessageId();
        if (recentMessageId != null) {
            stmt.bindString(5, recentMessageId);
        }
        // unreadCount, time, tag and notifySessionType are primitives bound on every call. The
        // ints widen to long, and time and tag are already long.
        stmt.bindLong(6, entity.getUnreadCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getTag());
        stmt.bindLong(10, entity.getNotifySessionType());
    }

    /**
     * Does the same binding for a raw Android SQLiteStatement. It must stay in step with the
     * overload above, position for position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NotifyRecentContact entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(3, fromAccount);
        }
 
        String fromNick = entity.getFromNick();
        if (fromNick != null) {
            stmt.bindString(4, fromNick);
        }
 
        String recentMessageId = entity.getRecentMessageId();
        if (recentMessageId != null) {
            stmt.bindString(5, recentMessageId);
        }
        stmt.bindLong(6, entity.getUnreadCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getTag());
        stmt.bindLong(10, entity.getNotifySessionType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0 and boxes it as Long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotifyRecentContact readEntity(Cursor cursor, int offset) {
        // Builds a new entity, passing the columns by position in ordinal order to the
        // NotifyRecentContact constructor. With offset 3, account comes from column 4 and
        // notifySessionType from column 12. Only the String columns are checked with isNull.
        NotifyRecentContact entity = new NotifyRecentContact( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromAccount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromNick
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // recentMessageId
            cursor.getInt(offset + 5), // unreadCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.getLong(offset + 7), // time
            cursor.getLong(offset + 8), // tag
            cursor.getInt(offset + 9) // notifySessionType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotifyRecentContact entity, int offset) {
        // Overwrites all ten fields of an existing entity from the row, using the same indices and
        // null rules as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecentMessageId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnreadCount(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setTag(cursor.getLong(offset + 8));
        entity.setNotifySessionType(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotifyRecentContact entity, long rowId) {
        // Writes the rowid that SQLite reports back into the entity, so its id matches the stored
        // _id for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotifyRecentContact entity) {
        // Returns null for a null entity; otherwise it boxes the primitive id, which is never
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always returns true. NotifyRecentContact has a setter for every column, as the
        // three-argument readEntity shows.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(NotifyRecentContact entity) {
        // Every call throws UnsupportedOperationException, while getKey returns a key for any
        // non-null entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
