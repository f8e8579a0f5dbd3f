/*
 * Extension functions on Context for density conversion, a connectivity check, the physical screen
 * diagonal and loading tinted drawables. Each one reads the context's resources or system services
 * on its own, and they share no state.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.content.Context
import android.net.ConnectivityManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.DisplayMetrics
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Scales by 160/densityDpi and rounds. For example, 48 px at 480 dpi gives 16 dp.
 */
fun Context.pxToDp(px: Float): Int {
    val densityDpi = resources.displayMetrics.densityDpi
    return Math.round(px * DisplayMetrics.DENSITY_DEFAULT / densityDpi)
}

/**
 * Does the inverse of pxToDp. For example, 16 dp at 320 dpi gives 16*320/160 = 32 px.
 */
fun Context.dpToPx(dp: Int): Int {
    val densityDpi = resources.displayMetrics.densityDpi
    return Math.round(dp * densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun Context.isDeviceOnline(): Boolean {
    val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connMgr.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}

fun Context.getScreenSizeInInches(): Double {
    val metrics = resources.displayMetrics

    // Uses the physical xdpi and ydpi instead of densityDpi. A 1080x1920 screen at 440 dpi gives
    // about 2.45 by 4.36 inches, so a diagonal near 5.0.
    val widthInches = metrics.widthPixels.toDouble() / metrics.xdpi.toDouble()
    val heightInches = metrics.heightPixels.toDouble() / metrics.ydpi.toDouble()

    return sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))
}

fun Context.tintDrawable(@DrawableRes drawableRes: Int, @ColorInt color: Int, isVector: Boolean = false): Drawable? {
    // Vector resources go through VectorDrawableCompat up to API 23 (M). Everything else is loaded
    // through ContextCompat.
    val drawable: Drawable? = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && isVector) VectorDrawableCompat.create(resources, drawableRes, theme) else ContextCompat.getDrawable(this, drawableRes)
    return if (drawable == null) {
        null
    } else {
        // The tint is set on the wrapped drawable, and that wrapper is what the function returns.
        DrawableCompat.wrap(drawable)?.let {
            DrawableCompat.setTint(it, color)
            return it
        }
    }
}
