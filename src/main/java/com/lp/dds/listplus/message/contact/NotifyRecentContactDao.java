/*
 * Maps Conversation entities to and from rows of the NOTIFY_RECENT_CONTACT SQLite table for
 * greenDAO. createTable and dropTable manage the schema, the bindValues overloads write entity
 * fields into statement parameters, and readKey and the readEntity overloads rebuild entities from
 * cursor columns. Properties describes each column for query building. Column order 0–9 is shared
 * by the CREATE statement, the bind indices (column n binds at n+1), the cursor offsets and the
 * Property ordinals, so changing one requires changing all. The key is the long _id, which
 * updateKeyAfterInsert writes back into the entity after an insert.
 */
package com.lp.dds.listplus.message.contact;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lp.dds.listplus.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotifyRecentContactDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "NOTIFY_RECENT_CONTACT";

    /**
     * Hands the table configuration and session to AbstractDao; the class keeps no state of its
     * own.
     */
    public NotifyRecentContactDao(DaoConfig config, DaoSession daoSession ) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation does nothing when the table already exists, so the call
        // can be repeated on every start.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Text columns allow NULL, while the four numeric columns are NOT NULL, which is why
        // readEntity reads them without isNull checks.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFY_RECENT_CONTACT\" (" +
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

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFY_RECENT_CONTACT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clearing is needed because null strings are skipped below rather than bound: on a reused
        // statement, a skipped slot would otherwise keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // Bind indices are 1-based, so column 0 (_id) goes to index 1 and column 9 goes to index
        // 10.
        stmt.bindLong(1, entity.getId());
 
        // A null string leaves parameter 2 unbound, which stores NULL in ACCOUNT.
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
        // unreadCount is bound as a long; readEntity reads it back with getInt.
        stmt.bindLong(6, entity.getUnreadCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getTag());
        stmt.bindLong(10, entity.getNotifySessionType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Same mapping as the DatabaseStatement overload but against Android's SQLiteStatement;
        // both overloads must stay in step with the column order.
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

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every read so the entity's columns can start partway through a cursor row;
        // _id is always the entity's first column.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull and mapped to null; numeric columns are read
        // directly because the schema declares them NOT NULL.
        Conversation entity = new Conversation(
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
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Fills an existing instance in place instead of allocating a new one; offsets must match
        // the constructor-based overload above.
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
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes address the
        // inserted row; the first insert into an empty table yields rowId 1, so id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Conversation entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only id
         * is a primary key, and it maps to "_id".
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property fromAccount = new Property(2, String.class, "fromAccount", false, "FROM_ACCOUNT");
        public final static Property fromNick = new Property(3, String.class, "fromNick", false, "FROM_NICK");
        public final static Property recentMessageId = new Property(4, String.class, "recentMessageId", false, "RECENT_MESSAGE_ID");
        public final static Property unreadCount = new Property(5, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property time = new Property(7, long.class, "time", false, "TIME");
        public final static Property tag = new Property(8, long.class, "tag", false, "TAG");
        public final static Property notifySessionType = new Property(9, int.class, "notifySessionType", false, "NOTIFY_SESSION_TYPE");
    }

}
