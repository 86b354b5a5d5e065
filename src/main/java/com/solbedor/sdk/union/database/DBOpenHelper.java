/*
 * Creates the local SQLite database for saved user accounts and token records at schema version 1,
 * with every column nullable.
 */
package com.solbedor.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "yd_game_user_info.db";

    public DBOpenHelper(Context pcontext) {
        // Version 1 is what onCreate builds; onUpgrade runs only when this number is raised above
        // a device's stored version.
        super(pcontext, DBNAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same id or name can be stored
        // more than once.
        db.execSQL("CREATE TABLE user( id varchar(100) NULL , name varchar(100) NULL, " +
                        "pass varchar(100) NULL, status VARCHAR(100) NULL, time VARCHAR(100) NULL, " +
                        "normalPass VARCHAR(100) NULL, token VARCHAR(100) NULL, " +
                        "reserved1 VARCHAR(100) NULL, reserved2 VARCHAR(100) NULL)"
        );

        db.execSQL("CREATE TABLE usertoken(  token varchar(100) NULL, token0 VARCHAR(100) NULL, token1 VARCHAR(100) NULL, " +
                " type VARCHAR(100) NULL, time int(13) NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE user ADD amount integer");
    }
}
