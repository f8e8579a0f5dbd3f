/*
 * Small view helpers for hiding the keyboard and for listing or searching child views.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

internal fun View.hideSoftKeyboard() {
    // A view that is not attached has no window token, so nothing is hidden.
    windowToken?.let {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it, 0)
    }
}

internal fun ViewGroup.getChildren(): List<View> = mutableListOf<View>().apply {
    for (i in 0 until childCount) {
        add(getChildAt(i))
    }
}

/**
 * Returns the first match in list order, or null when none matches.
 */
internal fun List<View>.getViewWithId(id: Int): View? = firstOrNull { it.id == id }
