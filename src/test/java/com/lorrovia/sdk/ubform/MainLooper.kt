/*
 * Polls a value while draining the main looper, 500 rounds with 20 ms pauses, and fails if it
 * never turns non-null.
 */
package com.lorrovia.sdk.ubform

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Lets answers posted to the main looper (Volley's, the stand-in's) arrive until [value] gives one,
 * 10 s at most.
 */
fun <T : Any> await(value: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no result in 10 s")
}
