/*
 * Converts between epoch milliseconds and RFC 3339 text. parseRfc3339 splits the text with a
 * regex, sets UTC calendar fields and then applies the offset, while toStringRfc3339 always writes
 * UTC with a Z suffix.
 */
package com.lorrovia.sdk.ubform.sdk.entity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * An instant read from and written as RFC 3339 text.
 * @param value Milliseconds since the epoch, so two instants compare by value.
 */
class DateTime(val value: Long) {

    constructor(date: Date) : this(date.time)

    /**
     * Formats in UTC with milliseconds, e.g. "2024-05-01T10:00:00.000Z".
     */
    fun toStringRfc3339(): String {
        // Locale.US keeps the digits ASCII whatever the device locale.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(value))
    }

    override fun toString(): String = toStringRfc3339()

    companion object {
        private val rfc3339 = Regex(
                "(\\d{4})-(\\d{2})-(\\d{2})[Tt](\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?([Zz]|([+-])(\\d{2}):(\\d{2}))")

        /**
         * Parses a date-time such as "2024-05-01T10:00:00Z" or "2024-05-01T12:00:00.5+02:00";
         * fractions beyond milliseconds are cut off.
         * @throws IllegalArgumentException when the text is not an RFC 3339 date-time.
         */
        @JvmStatic
        fun parseRfc3339(text: String): DateTime {
            val match = rfc3339.matchEntire(text) ?: throw IllegalArgumentException("Not an RFC 3339 date-time: $text")
            val group = match.groupValues
            val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
            // clear() empties every field first, so no part of the current time leaks into the
            // result.
            calendar.clear()
            // Calendar months count from zero, so the month is reduced by one.
            calendar.set(group[1].toInt(), group[2].toInt() - 1, group[3].toInt(),
                    group[4].toInt(), group[5].toInt(), group[6].toInt())
            // The fraction loses its dot and is padded or cut to three digits: ".5" gives 500 ms,
            // ".123456" gives 123 ms, and no fraction gives 0.
            calendar.set(Calendar.MILLISECOND, group[7].drop(1).padEnd(3, '0').take(3).toInt())
            var millis = calendar.timeInMillis
            if (group[9].isNotEmpty()) {
                // Group 9 is empty for Z. For +02:00 the offset is (2*60+0)*60000 = 7,200,000 ms,
                // and subtracting it turns 12:00 at that offset into 10:00 UTC.
                val offset = (group[10].toInt() * 60 + group[11].toInt()) * 60_000L
                millis -= if (group[9] == "+") offset else -offset
            }
            return DateTime(millis)
        }
    }
}
