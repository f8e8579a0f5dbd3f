/*
 * Scales a color's alpha and keeps its RGB: a factor of 0.5 on alpha 255 gives 128.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.graphics.Color

fun Int.opaque(alpha: Float): Int = Color.argb(Math.round(alpha * Color.alpha(this)), Color.red(this), Color.green(this), Color.blue(this))
