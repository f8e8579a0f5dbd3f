/*
 * Converts between DateTime values and RFC 3339 strings. currentDateToString formats the current
 * moment from the system clock.
 */
package com.lorrovia.sdk.ubform.utils

import com.lorrovia.sdk.ubform.sdk.entity.DateTime
import java.util.Date

fun toDate(createdAt: String): DateTime {
    return DateTime.parseRfc3339(createdAt)
}

fun currentDateToString(): String {
    return DateTime(Date()).toStringRfc3339()
}

fun dateToString(date: DateTime): String {
    return date.toStringRfc3339()
}
