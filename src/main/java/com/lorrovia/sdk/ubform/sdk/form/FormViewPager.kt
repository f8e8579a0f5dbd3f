/*
 * ViewPager for the form's pages that takes no touch input, so pages move only when code sets the
 * current item.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.view.MotionEvent

/**
 * Pager of the form's pages. Swiping is off: pages change only through the form's buttons, which
 * check the page first.
 */
class FormViewPager(context: Context) : ViewPager(context) {

    /**
     * Not intercepting leaves every touch to the fields inside the page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    /**
     * Returning false consumes no touch, so drags never move the pager.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
