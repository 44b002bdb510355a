/*
 * Sets up the app's greenDAO schema at version 20. A static pass creates the five tables, and each
 * instance registers the matching DAO classes so their configs sit in one shared map. An
 * OpenHelper subclass opens the database file and builds all tables when the file is first
 * created. The master is then wrapped around that Database, and newSession passes the config map
 * to a DaoSession, where the DAOs are used.
 */
package com.lp.dds.listplus.model.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 20): knows all DAOs.
*/
public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Given to the open helper as the database version, so raising it makes the platform take the
     * helper's upgrade path on existing files.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        ProxyUserInfoDao.createTable(db, ifNotExists);
        TransferInfoDao.createTable(db, ifNotExists);
        NotifyRecentContactDao.createTable(db, ifNotExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means plain CREATE TABLE statements, because onCreate only runs on a new,
            // empty file where no table can exist yet.
            createAllTables(db, false);
        }
    }

    public AppDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig keyed by DAO class, and DaoSession looks up exactly
        // these five keys.
        registerDaoClass(UserDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(ProxyUserInfoDao.class);
        registerDaoClass(TransferInfoDao.class);
        registerDaoClass(NotifyRecentContactDao.class);
    }
    
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so repeated loads of one row within the
        // session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
