package com.lp.dds.listplus.model.db;

import android.content.Context;

/**
 * Opens the app database; AppDaoMaster.OpenHelper creates the tables on first open.
 */
public class DbOpenHelper extends AppDaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }
}
