package com.lorrovia.sdk.ubform.utils.ext

import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics

/**
 * Converts with dp = px * 160 / densityDpi; at 480 dpi, 30 px gives 10 dp.
 */
internal fun Context.pxToDp(px: Float): Int {
    val displayMetrics = resources.displayMetrics
    val dp = px * DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi
    return Math.round(dp)
}

/**
 * Inverse of pxToDp; at 480 dpi, 10 dp gives 30 px.
 */
internal fun Context.dpToPx(dp: Int): Int {
    val displayMetrics = resources.displayMetrics
    val px = dp.toFloat() * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
    return Math.round(px)
}

internal fun Context.isDeviceOnline(): Boolean {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    // No active network counts as offline.
    return activeNetwork?.isConnected == true
}
