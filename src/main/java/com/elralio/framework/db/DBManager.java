/*
 * Opens the writable database file on first use and returns one shared DAO session.
 */
package com.elralio.framework.db;

import android.database.sqlite.SQLiteDatabase;

import com.elralio.framework.core.KsfcFramework;

public class DBManager {

    private static DaoSession daoSession;

    /**
     * Synchronized so the database is opened once even if the first calls come from several
     * threads; later calls get the same session.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(KsfcFramework.getContext(), "waigou.db", null)
                    .getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }
}
