package com.lorrovia.sdk.ubform.utils.ext

import android.database.sqlite.SQLiteDatabase

/**
 * Runs func in one transaction, committed only if func returns without throwing.
 */
internal fun <T> SQLiteDatabase.inTransaction(func: SQLiteDatabase.() -> T): T {
    var returnValue: T? = null
    beginTransaction()
    try {
        returnValue = this.func()
        setTransactionSuccessful()
    } catch (e: Throwable) {
        // The exception is swallowed; without a successful mark the transaction is rolled back
        endTransaction()
        return returnValue!!
    }
    // Reached only on success, so the transaction commits.
    endTransaction()
    return returnValue!!
}
