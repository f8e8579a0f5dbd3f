package com.lorrovia.sdk.ubform.customViews

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

class MoodDrawable(res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {

    /**
     * Alpha runs from 0 to 255, and 102 gives 40% opacity when unchecked.
     */
    private val mAlphaChecked: Int = 255
    private val mAlphaUnchecked: Int = 102

    init {
        // Starts checked, so it draws fully opaque before any state change arrives.
        this.state = intArrayOf(android.R.attr.state_checked)
    }

    // Views pass their state changes only to a stateful drawable.
    override fun isStateful(): Boolean = true

    // Fully opaque when checked, faded otherwise
    override fun onStateChange(states: IntArray): Boolean {
        if (states == null) {
            return false
        }

        // An empty state set is unchecked, and other states beside the checked one change nothing.
        alpha = mAlphaUnchecked
        for (state in states) {
            if (state == android.R.attr.state_checked) {
                alpha = mAlphaChecked
                break
            }
        }
        return true
    }
}
