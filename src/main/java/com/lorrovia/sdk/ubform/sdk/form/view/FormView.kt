/*
 * Lays the form out as a horizontal progress bar above a pager, and lets the presenter drive both.
 * The view attaches itself to the presenter, sets the bar's maximum and tint from the presenter's
 * page count and accent colour, and then asks the presenter to populate it. Page changes go
 * through goToSpecificPage, which moves the pager and the bar together.
 */
package com.lorrovia.sdk.ubform.sdk.form.view

import android.content.Context
import android.graphics.PorterDuff
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lorrovia.sdk.ubform.sdk.form.FormViewPager
import com.lorrovia.sdk.ubform.sdk.form.contract.FormContract
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormAdapter
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormPresenter

/**
 * The form on screen: a progress bar above a pager of pages. The presenter is attached and
 * populated when the view is built.
 */
class FormView(context: Context, private val presenter: FormPresenter) : LinearLayout(context), FormContract.View {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val pager = FormViewPager(context)

    init {
        orientation = VERTICAL
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // attachView comes first so that the presenter already holds this view when populateView
        // runs.
        presenter.attachView(this)
        setupProgressBar()
        presenter.populateView()
    }

    override fun setupProgressBar() {
        progressBar.max = presenter.maxPages
        // SRC_IN keeps the drawable's shape but paints all of it in the accent colour.
        progressBar.progressDrawable.setColorFilter(presenter.accentColor, PorterDuff.Mode.SRC_IN)
    }

    override fun hideProgressBar() {
        progressBar.visibility = GONE
    }

    override fun setAdapter(formAdapter: FormAdapter) {
        pager.adapter = formAdapter
    }

    /**
     * The progress bar shows the page index.
     */
    override fun goToSpecificPage(page: Int) {
        pager.currentItem = page
        // With maxPages 3, going to the third page (index 2) fills the bar to 2 of 3, and the
        // first page shows an empty bar.
        progressBar.progress = page
    }

    override fun getCurrentItem(): Int = pager.currentItem

    override fun fetchContext(): Context = context

    override fun getPager(): FormViewPager = pager
}
