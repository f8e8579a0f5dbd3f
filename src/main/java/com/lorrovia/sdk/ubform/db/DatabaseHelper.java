/*
 * Opens one SQLite database that holds the campaign cache table defined here and the form table
 * defined by FormTable. The first getInstance(Context) call fixes the instance. SQLiteOpenHelper
 * runs onCreate or onUpgrade on the first open. clearDb empties both tables without dropping them.
 */
package com.lorrovia.sdk.ubform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's cache database: the campaigns table CampaignDataSource and LorroviaDAO use, and the
 * forms table of {@link FormTable}. Singleton built on the application context.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
     * recreates the campaign table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "lorrovia.db";
    private static final String CAMPAIGNS_TABLE = "campaigns";

    /**
     * timesShown is never set on insert, so it defaults to 0.
     */
    private static final String CAMPAIGNS_CREATE = "CREATE TABLE " + CAMPAIGNS_TABLE + " (" +
            "_id TEXT PRIMARY KEY, appId TEXT, status TEXT, formId TEXT, formJson TEXT, " +
            "targetingRuleByteArray BLOB, targetingId TEXT, createdAt TEXT, timesShown INTEGER DEFAULT 0)";

    /**
     * Only read and written inside the synchronized getInstance methods.
     */
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton never holds on to an activity.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * @return the instance, or null before {@link #getInstance(Context)} has built it.
     */
    public static synchronized DatabaseHelper getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, on the first getReadableDatabase or
        // getWritableDatabase call.
        db.execSQL(CAMPAIGNS_CREATE);
        FormTable.onCreate(db);
    }

    /**
     * Cached data is dropped on upgrade: both tables are recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped first, because CREATE TABLE fails on a table that already exists.
        db.execSQL("DROP TABLE IF EXISTS " + CAMPAIGNS_TABLE);
        db.execSQL(CAMPAIGNS_CREATE);
        FormTable.onUpgrade(db);
    }

    /**
     * Removes every cached campaign and form.
     */
    public void clearDb() {
        // On the very first open this can also run onCreate or onUpgrade.
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row; the table and its schema stay.
        db.delete(CAMPAIGNS_TABLE, null, null);
        db.delete(FormTable.TABLE_NAME, null, null);
    }
}
