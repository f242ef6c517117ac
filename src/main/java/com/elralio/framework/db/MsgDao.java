/*
 * Maps Msg objects to rows of the MSG table for the greenDAO base class. createTable and dropTable
 * hold the SQL. bindValues writes the fields of an entity into an insert or update statement, and
 * readEntity fills an entity back from a cursor. Both follow the column order of Properties:
 * indexes 1 to 6 when binding, and offset to offset+5 when reading. After an insert, the new row
 * id is copied into the entity.
 */
package com.elralio.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MSG".
 */
public class MsgDao extends AbstractDao<Msg, Long> {

    public static final String TABLENAME = "MSG";

    /**
     * Properties of entity Msg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in the _id column, and each ordinal is the bind index minus
         * one and the cursor offset from the start of the row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property ReadState = new Property(5, Boolean.class, "readState", false, "READ_STATE");
    }

    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so a repeated call does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"TIME\" INTEGER," +
                "\"READ_STATE\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Msg entity) {
        // Clearing is required because the statement is reused and null fields are skipped, so
        // without it a null field would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving the id unbound lets SQLite assign the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
        Boolean readState = entity.getReadState();
        if (readState != null) {
            // The Boolean is stored as a number, so true binds 1 and false binds 0.
            stmt.bindLong(6, readState ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        Msg entity = new Msg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Any non-zero stored value reads back as true.
        entity.setReadState(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Msg entity, long rowId) {
        // Copies the id SQLite assigned, so rowId 7 makes entity.getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Msg entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets update write changes back to existing rows.
        return true;
    }
}
