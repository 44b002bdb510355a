/*
 * Static helpers over the application's DaoSession that keep USER to at most one row: replaceUser
 * empties the table before inserting, and getCurrentUser returns the first row or null.
 * clearAllTables empties the user and transfer tables.
 */
package com.lp.dds.listplus.model.db;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.model.db.entity.User;

import java.util.List;

public class UserDbHelper
{
    public static void replaceUser(String id, String password)
    {
        UserDao userDao = MyApplication.getInstance().getDatabase().getUserDao();
        // Loads every row only to test for emptiness, and deletes only when at least one row
        // exists.
        if (!userDao.queryBuilder().list().isEmpty())
        {
            userDao.deleteAll();
        }
        // Long.parseLong throws NumberFormatException for a null or non-numeric id, in which case
        // the table has already been emptied. Only the id and password are set, and the other
        // columns stay NULL.
        userDao.insert(new User(Long.parseLong(id), null, null, password, null));
    }

    /** Clears the user and transfer tables. */
    public static void clearAllTables()
    {
        DaoSession session = MyApplication.getInstance().getDatabase();
        if (!session.getUserDao().queryBuilder().list().isEmpty())
        {
            session.getUserDao().deleteAll();
        }
        // Emptying the transfer table is independent of the user table. Either delete may run
        // without the other.
        if (!session.getTransferInfoDao().queryBuilder().list().isEmpty())
        {
            session.getTransferInfoDao().deleteAll();
        }
    }

    public static User getCurrentUser()
    {
        List<User> users = MyApplication.getInstance().getDatabase().getUserDao().queryBuilder().list();
        if (!users.isEmpty())
        {
            // Because replaceUser leaves at most one row, the first row is taken as the current
            // user. An empty table gives null.
            return users.get(0);
        }
        return null;
    }
}
