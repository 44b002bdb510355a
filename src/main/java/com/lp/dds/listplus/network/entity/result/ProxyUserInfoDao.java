/*
 * Maps ProxyUserInfo objects to rows of the PROXY_USER_INFO SQLite table for greenDAO, and rows
 * back to objects. The Properties ordinals, the column order in createTable, the bind positions
 * and the cursor offsets all follow one fourteen-column order, so adding or moving a field means
 * changing all of them together. userId is the long primary key stored in the _id column. The
 * primitive fields are always written, while each string field is written only when it is
 * non-null.
 */
package com.lp.dds.listplus.network.entity.result;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lp.dds.listplus.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ProxyUserInfoDao extends AbstractDao<ProxyUserInfo, Long> {

    /**
     * Table name used in queries; it must match the name hard-coded in createTable and dropTable.
     */
    public static final String TABLENAME = "PROXY_USER_INFO";

    /**
     * Properties of entity ProxyUserInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, Java type, field name, a primary-key flag and
         * the column name. The ordinal is the column's position in the table and in a cursor row,
         * and its bind position is the ordinal plus one.
         */
        public final static Property UserToken = new Property(0, String.class, "userToken", false, "USER_TOKEN");
        /**
         * This is the only property flagged as primary key; its column is named _id.
         */
        public final static Property UserId = new Property(1, long.class, "userId", true, "_id");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property UserType = new Property(3, int.class, "userType", false, "USER_TYPE");
        public final static Property CorporationId = new Property(4, String.class, "corporationId", false, "CORPORATION_ID");
        public final static Property LoginIp = new Property(5, String.class, "loginIp", false, "LOGIN_IP");
        public final static Property LoginType = new Property(6, String.class, "loginType", false, "LOGIN_TYPE");
        public final static Property LoginTime = new Property(7, String.class, "loginTime", false, "LOGIN_TIME");
        public final static Property LastOptTime = new Property(8, String.class, "lastOptTime", false, "LAST_OPT_TIME");
        public final static Property IsThirdPart = new Property(9, String.class, "isThirdPart", false, "IS_THIRD_PART");
        public final static Property LoginState = new Property(10, int.class, "loginState", false, "LOGIN_STATE");
        public final static Property ThirdPartAccountId = new Property(11, String.class, "thirdPartAccountId", false, "THIRD_PART_ACCOUNT_ID");
        public final static Property TcUserId = new Property(12, String.class, "tcUserId", false, "TC_USER_ID");
        public final static Property Pname = new Property(13, String.class, "pname", false, "PNAME");
    }


    public ProxyUserInfoDao(DaoConfig config) {
        super(config);
    }

    public ProxyUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "PROXY_USER_INFO" (...) and does nothing when the table exists; with false, a second
        // call fails because the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The columns are declared in ordinal order, userToken first and _id second, which is why
        // the key sits at cursor offset 1 and not 0.
        db.execSQL("CREATE TABLE " + constraint + "\"PROXY_USER_INFO\" (" + //
                "\"USER_TOKEN\" TEXT," + // 0: userToken
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 3: userType
                "\"CORPORATION_ID\" TEXT," + // 4: corporationId
                "\"LOGIN_IP\" TEXT," + // 5: loginIp
                "\"LOGIN_TYPE\" TEXT," + // 6: loginType
                "\"LOGIN_TIME\" TEXT," + // 7: loginTime
                "\"LAST_OPT_TIME\" TEXT," + // 8: lastOptTime
                "\"IS_THIRD_PART\" TEXT," + // 9: isThirdPart
                "\"LOGIN_STATE\" INTEGER NOT NULL ," + // 10: loginState
                "\"THIRD_PART_ACCOUNT_ID\" TEXT," + // 11: thirdPartAccountId
                "\"TC_USER_ID\" TEXT," + // 12: tcUserId
                "\"PNAME\" TEXT);"); // 13: pname
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: with ifExists true the statement is DROP TABLE IF EXISTS "PROXY_USER_INFO",
        // which does not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROXY_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProxyUserInfo entity) {
        // clearBindings resets every parameter to NULL. A null string skipped below is therefore
        // stored as SQL NULL and does not keep a value left from an earlier entity on the same
        // statement.
        stmt.clearBindings();

        String userToken = entity.getUserToken();
        if (userToken != null) {
            // Bind positions are 1-based, one above the property ordinal: userToken (ordinal 0)
            // binds at 1, and pname (ordinal 13) binds at 14.
            stmt.bindString(1, userToken);
        }
        // userId, userType and loginState are primitives, so they are bound on every call and fill
        // the NOT NULL columns.
        stmt.bindLong(2, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        stmt.bindLong(4, entity.getUserType());

        String corporationId = entity.getCorporationId();
        if (corporationId != null) {
            stmt.bindString(5, corporationId);
        }

        String loginIp = entity.getLoginIp();
        if (loginIp != null) {
            stmt.bindString(6, loginIp);
        }

        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(7, loginType);
        }

        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindString(8, loginTime);
        }

        String lastOptTime = entity.getLastOptTime();
        if (lastOptTime != null) {
            stmt.bindString(9, lastOptTime);
        }

        String isThirdPart = entity.getIsThirdPart();
        if (isThirdPart != null) {
            stmt.bindString(10, isThirdPart);
        }
        stmt.bindLong(11, entity.getLoginState());

        String thirdPartAccountId = entity.getThirdPartAccountId();
        if (thirdPartAccountId != null) {
            stmt.bindString(12, thirdPartAccountId);
        }

        String tcUserId = entity.getTcUserId();
        if (tcUserId != null) {
            stmt.bindString(13, tcUserId);
        }

        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(14, pname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProxyUserInfo entity) {
        stmt.clearBindings();

        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(1, userToken);
        }
        stmt.bindLong(2, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        stmt.bindLong(4, entity.getUserType());

        String corporationId = entity.getCorporationId();
        if (corporationId != null) {
            stmt.bindString(5, corporationId);
        }

        String loginIp = entity.getLoginIp();
        if (loginIp != null) {
            stmt.bindString(6, loginIp);
        }

        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(7, loginType);
        }

        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindString(8, loginTime);
        }

        String lastOptTime = entity.getLastOptTime();
        if (lastOptTime != null) {
            stmt.bindString(9, lastOptTime);
        }

        String isThirdPart = entity.getIsThirdPart();
        if (isThirdPart != null) {
            stmt.bindString(10, isThirdPart);
        }
        stmt.bindLong(11, entity.getLoginState());

        String thirdPartAccountId = entity.getThirdPartAccountId();
        if (thirdPartAccountId != null) {
            stmt.bindString(12, thirdPartAccountId);
        }

        String tcUserId = entity.getTcUserId();
        if (tcUserId != null) {
            stmt.bindString(13, tcUserId);
        }

        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(14, pname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1. Example: with offset 0 this
        // reads cursor column 1, which is _id.
        return cursor.getLong(offset + 1);
    }

    @Override
    public ProxyUserInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, and each field reads
        // offset plus its ordinal. A SQL NULL in a text column becomes a Java null, while the
        // integer columns are read directly.
        ProxyUserInfo entity = new ProxyUserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userToken
                cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.getInt(offset + 3), // userType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // corporationId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // loginIp
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loginType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // loginTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastOptTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isThirdPart
                cursor.getInt(offset + 10), // loginState
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // thirdPartAccountId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tcUserId
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // pname
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProxyUserInfo entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setUserToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserType(cursor.getInt(offset + 3));
        entity.setCorporationId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLoginIp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoginType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLoginTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastOptTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsThirdPart(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLoginState(cursor.getInt(offset + 10));
        entity.setThirdPartAccountId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTcUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPname(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProxyUserInfo entity, long rowId) {
        // The row id SQLite returns after an insert is written into userId, so the inserted object
        // carries the key the row was stored under. Because _id is INTEGER PRIMARY KEY, it is the
        // same value as the row id.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProxyUserInfo entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed into a Long.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProxyUserInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that update operations may be run for this entity.
        return true;
    }

}
