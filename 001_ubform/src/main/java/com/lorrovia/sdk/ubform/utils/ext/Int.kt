package com.lorrovia.sdk.ubform.utils.ext

import android.graphics.Color

/**
 * Scales the existing alpha instead of replacing it: 0.5 on 255 gives 128.
 */
internal fun Int.opaque(alpha: Float): Int {
    return Color.argb(Math.round(alpha * Color.alpha(this)), Color.red(this), Color.green(this), Color.blue(this))
}
