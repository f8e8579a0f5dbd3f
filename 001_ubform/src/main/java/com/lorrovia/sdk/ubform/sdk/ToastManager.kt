package com.lorrovia.sdk.ubform.sdk

import android.content.Context
import android.widget.Toast

internal object ToastManager {
    private lateinit var mToast: Toast

    /**
     * Each call replaces the stored instance, so `toast` returns the most recent one. Reading
     * `toast` before any call throws, because `mToast` is lateinit.
     */
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast {
        mToast = Toast.makeText(context, text, duration)
        return mToast
    }

    val toast: Toast
        get() = mToast

}
