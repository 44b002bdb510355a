/*
 * Maps User objects to the five-column USER table, keyed by _id at position 0. Properties fixes
 * the column order shared by createTable, the two bindValues overloads and the two readEntity
 * methods. Writes bind the primitive id always and each text field only when it is non-null. Reads
 * turn SQL NULL back into Java null, and the key is copied back into the user after an insert.
 */
package com.lp.dds.listplus.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lp.dds.listplus.model.db.entity.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Must match the name in createTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals are column positions: ordinal + 1 is the bind index, and offset + ordinal
         * is the cursor column.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property mobilePhone = new Property(2, String.class, "mobilePhone", false, "MOBILE_PHONE");
        /**
         * Stored as plain TEXT, exactly as the entity holds it.
         */
        public final static Property passWord = new Property(3, String.class, "passWord", false, "PASS_WORD");
        public final static Property email = new Property(4, String.class, "email", false, "EMAIL");
    }


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the table is created only if it is absent. Without it, running the
        // statement twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL, and every other column is TEXT that may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MOBILE_PHONE\" TEXT," + // 2: mobilePhone
                "\"PASS_WORD\" TEXT," + // 3: passWord
                "\"EMAIL\" TEXT);"); // 4: email
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing resets every parameter to NULL, so a null field skipped below is stored as NULL
        // rather than a stale value.
        stmt.clearBindings();
        // The primitive id is always bound, so the row's _id is the value the caller set.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            // name is ordinal 1 and binds to parameter 2. The remaining fields follow the same
            // ordinal + 1 rule up to email at 5.
            stmt.bindString(2, name);
        }
 
        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(3, mobilePhone);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(4, passWord);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Does the same binding as the DatabaseStatement overload, for the platform
        // SQLiteStatement, so keep the two in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(3, mobilePhone);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(4, passWord);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's order, which matches the ordinals. Text columns
        // are checked with isNull so NULL becomes null.
        User entity = new User(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobilePhone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // passWord
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // email
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing user in place, reading the same columns as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobilePhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies SQLite's row id into the user, so the object and the identity scope share the key
        // of the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A non-null user always yields a key because id is a primitive. A null user gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(User entity) {
        // Every call throws, so this method can't be used to test users for a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class run UPDATE statements on users.
        return true;
    }

}
