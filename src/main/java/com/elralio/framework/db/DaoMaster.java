/*
 * Defines the database schema at version 1 and makes DAO sessions over an open database.
 * OpenHelper creates the MSG table for a new file. DevOpenHelper handles a version change by
 * dropping MSG and creating it again, so stored messages are lost. The constructor registers
 * MsgDao, so each new session can build it from the registered config.
 */
package com.elralio.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing database files.
     */
    public static final int SCHEMA_VERSION = 1;

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Uses a plain CREATE TABLE, since onCreate runs only for a new database.
            MsgDao.createTable(db, false);
        }
    }

    /**
     * Drops and recreates the tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The drop uses IF EXISTS, so an upgrade still works when the table is missing.
            MsgDao.dropTable(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MsgDao.class);
    }

    @Override
    public DaoSession newSession() {
        // A Session identity scope keeps one object per row key within the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
