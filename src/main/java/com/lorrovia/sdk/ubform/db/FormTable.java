/*
 * Defines a forms table with a string primary key and a JSON text column, and the statements that
 * create it or rebuild it from scratch, each inside its own transaction.
 */
package com.lorrovia.sdk.ubform.db;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

class FormTable {

    static final String TABLE_NAME = "forms";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_FORM = "json";

    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
            "" + COLUMN_ID + " VARCHAR PRIMARY KEY" +
            ", " + COLUMN_FORM + " VARCHAR" +
            ");";

    static void onCreate(@NonNull SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(TABLE_CREATE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    static void onUpgrade(@NonNull SQLiteDatabase db) {
        db.beginTransaction();
        // Dropping before recreating means an upgrade discards every stored form instead of
        // migrating rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(TABLE_CREATE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
