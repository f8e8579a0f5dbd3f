/*
 * Stores form JSON strings in the forms table keyed by form id, reads one back by id, or deletes
 * them all, running each call inside inTransaction.
 */
package com.lorrovia.sdk.ubform.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.lorrovia.sdk.ubform.utils.ext.inTransaction

object FormDataSource {
    /**
     * Returns the row id from insert, which is -1 if the insert fails.
     */
    fun insert(db: SQLiteDatabase, formId: String, formStr: String): Long {
        val values = ContentValues()
        values.put("_id", formId)
        values.put("json", formStr)
        return db.inTransaction { db.insert("forms", null, values) }
    }

    /**
     * A null where clause deletes every row; the result is the count removed.
     */
    fun deleteAll(db: SQLiteDatabase): Int = db.inTransaction { db.delete("forms", null, null) }

    fun getFormById(db: SQLiteDatabase, formId: String): String {
        val projection = arrayOf("json")
        val selection = "_id = ?"
        val selectionArgs = arrayOf(formId)

        return db.inTransaction {
            var formString: String = ""
            // Only the first matching row is read; with no match the result stays empty.
            db.query("forms", projection, selection, selectionArgs, null, null, null)?.let { cursor ->
                if (cursor.moveToFirst()) {
                    formString = cursor.getString(0)
                }
                cursor.close()
            }
            formString
        }
    }
}
