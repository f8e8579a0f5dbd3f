/*
 * Runs a block inside an SQLite transaction and marks it successful only when the block returns,
 * so any thrown error ends it without committing.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.database.sqlite.SQLiteDatabase

@Suppress("IllegalIdentifier")
inline fun <reified T> SQLiteDatabase.inTransaction(func: SQLiteDatabase.() -> T): T {
    var returnValue: T? = null

    beginTransaction()
    try {
        returnValue = func()
        setTransactionSuccessful()
    } catch (e: Throwable) {
        endTransaction()
        throw e
    }
    endTransaction()

    return returnValue!!
}
