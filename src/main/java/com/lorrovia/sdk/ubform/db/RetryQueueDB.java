/*
 * Keeps passive-form payloads in a local SQLite queue so they can be read back and sent again
 * later. Callers share one instance from getInstance. add replaces any existing row with the same
 * id. markRetry updates a row's retry count, getRetryable turns every row back into a payload
 * object, and remove deletes a row by id.
 */
package com.lorrovia.sdk.ubform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrovia.sdk.ubform.net.PayloadPassiveForm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class RetryQueueDB extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String QUEUE_DB = "ub_queue.db";
    private static final String QUEUE_TABLE = "queue";

    private static RetryQueueDB sInstance;

    private RetryQueueDB(Context context) {
        super(context, QUEUE_DB, null, DATABASE_VERSION);
    }

    /**
     * Synchronized lazy creation. Only the application context is kept, so the singleton does not
     * hold on to an activity.
     */
    public static synchronized RetryQueueDB getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RetryQueueDB(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Writes the calendar's instant as UTC text in SQL datetime form. For example, a local time of
     * 14:05:09 at UTC+2 is stored with the time 12:05:09.
     */
    private static String toSQLDate(Calendar value) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
        df.setCalendar(value);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(value.getTime());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + QUEUE_TABLE + " (id VARCHAR(255), created DATETIME, last_try DATETIME, retrycount INT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void add(PayloadPassiveForm payload) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        String id = payload.getId();
        // The table has no unique constraint on id, so deleting first is what keeps at most one
        // row per id.
        db.delete(QUEUE_TABLE, "id = ?", new String[]{id});

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("created", toSQLDate(Calendar.getInstance()));
        // A new entry starts at retry count 1, and last_try is left null.
        values.put("retrycount", 1);
        values.put("data", payload.toJsonString());
        db.insert(QUEUE_TABLE, null, values);
    }

    public void remove(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(QUEUE_TABLE, "id = ?", new String[]{id});
    }

    public void markRetry(String id, int retrycount) {
        ContentValues values = new ContentValues();
        values.put("retrycount", retrycount);
        SQLiteDatabase db = getWritableDatabase();
        db.update(QUEUE_TABLE, values, "id = ?", new String[]{id});
    }

    public List<PayloadPassiveForm> getRetryable() {
        SQLiteDatabase db = getReadableDatabase();
        // No filtering happens here: every row is returned, whatever its retrycount or last_try.
        Cursor cursor = db.rawQuery("SELECT id, data, retrycount FROM " + QUEUE_TABLE, new String[]{});
        List<PayloadPassiveForm> result = new LinkedList<>();
        if (cursor.moveToFirst()) {
            do {
                try {
                    // A row whose data fails to parse is logged and skipped, so the list can be
                    // shorter than the table. Calling setId after parsing makes the row's id
                    // column the payload's id.
                    PayloadPassiveForm payload = new PayloadPassiveForm(cursor.getString(1));
                    payload.setId(cursor.getString(0));
                    result.add(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
}
