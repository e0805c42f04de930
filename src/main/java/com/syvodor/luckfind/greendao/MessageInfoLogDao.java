/*
 * Maps MessageInfoLog entities to the MESSAGE_INFO_LOG SQLite table for greenDAO: an
 * auto-increment id, a text message and a creation time kept as epoch milliseconds. The column
 * order 0 to 2 in Properties, in the CREATE TABLE statement and in the cursor offsets must stay in
 * step, because reads use offset plus column index and writes bind parameters 1 to 3 in that
 * order. createTable and dropTable are static and run against a Database passed in.
 */
package com.syvodor.luckfind.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_INFO_LOG".
*/
public class MessageInfoLogDao extends AbstractDao<MessageInfoLog, Long> {

    public static final String TABLENAME = "MESSAGE_INFO_LOG";

    /**
     * Properties of entity MessageInfoLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal in each Property is the column's position, which readEntity adds to the
         * cursor offset.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property MessageInfo = new Property(1, String.class, "messageInfo", false, "MESSAGE_INFO");
        public final static Property CreatedAt = new Property(2, java.util.Date.class, "createdAt", false, "CREATED_AT");
    }


    public MessageInfoLogDao(DaoConfig config) {
        super(config);
    }
    
    public MessageInfoLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing, where it would otherwise fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"MESSAGE_INFO\" TEXT," + // 1: messageInfo
                "\"CREATED_AT\" INTEGER);"); // 2: createdAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageInfoLog entity) {
        // Bindings are cleared first so that a null field leaves its parameter unbound, giving SQL
        // NULL, and no value is left over from an earlier entity on the same statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String messageInfo = entity.getMessageInfo();
        if (messageInfo != null) {
            stmt.bindString(2, messageInfo);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as milliseconds since the epoch, which readEntity turns back into a Date.
            stmt.bindLong(3, createdAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageInfoLog entity) {
        // Same binding as the DatabaseStatement overload above, for a plain SQLiteStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String messageInfo = entity.getMessageInfo();
        if (messageInfo != null) {
            stmt.bindString(2, messageInfo);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(3, createdAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row that starts at offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MessageInfoLog readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, and createdAt becomes a Date built from the stored
        // milliseconds.
        MessageInfoLog entity = new MessageInfoLog( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageInfo
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // createdAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageInfoLog entity, int offset) {
        // Fills an existing entity with the same mapping as the overload above instead of creating
        // a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMessageInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatedAt(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageInfoLog entity, long rowId) {
        // The row id SQLite gives the inserted row is written back into the entity, so it holds
        // its database id after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageInfoLog entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageInfoLog entity) {
        // Calling this always throws, whatever entity is passed in.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
