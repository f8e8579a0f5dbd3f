/*
 * Keeps the page views in a list and hands them to a pager. Each page view is itself the item
 * object: it is added to the container when the pager asks for its position, and removed from it
 * when destroyed.
 */
package com.lorrovia.sdk.ubform.sdk.form.presenter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.lorrovia.sdk.ubform.sdk.page.view.PageView

/**
 * Serves the form's page views to the pager, in the order they were added.
 */
class FormAdapter : PagerAdapter() {

    private val pages = ArrayList<PageView<*>>()

    fun addPage(page: PageView<*>) {
        pages.add(page)
    }

    override fun getCount(): Int = pages.size

    /**
     * The item returned by instantiateItem is the page view itself, so the view and the key match
     * only by identity.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
