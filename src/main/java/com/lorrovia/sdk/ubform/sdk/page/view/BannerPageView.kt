/*
 * Draws a banner-style form page as a rounded rectangle filled with the given background color,
 * and recolors the navigation buttons that the parent PageView builds. Changes to the fields
 * container wait for the first pre-draw pass, when its children are in place.
 */
package com.lorrovia.sdk.ubform.sdk.page.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.banner.presenter.BannerPresenter
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

internal class BannerPageView(context: Context, bannerPresenter: BannerPresenter) : PageView<BannerPresenter>(context, bannerPresenter) {

    override fun createPageLayout(backgroundColor: Int) {
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.getDimension(R.dimen.ub_card_radius)
            setColor(backgroundColor)
        }
        // The listener removes itself first, so this reset runs only once, just before the first
        // frame, and returning true lets that frame draw.
        fieldsContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                fieldsContainer.viewTreeObserver.removeOnPreDrawListener(this)
                // If the container has no child yet, the safe calls skip the reset, but the
                // container still gets its uniform padding.
                val firstChild = fieldsContainer.getChildAt(0)

                firstChild?.setPadding(0, 0, 0, 0)
                (firstChild?.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)

                val padding = resources.getDimensionPixelSize(R.dimen.ub_element_padding)
                fieldsContainer.setPadding(padding, padding, padding, padding)
                return true
            }
        })
    }

    override fun initializeNavigationPageButtonLayout(backgroundColor: Int) {
    }

    override fun addNavigationButtonCancel(text: String, config: UbInternalTheme): Button {
        // Cancel uses the theme's hint color, while continue below uses the accent color, which
        // sets the two buttons apart.
        return super.addNavigationButtonCancel(text, config).apply { setTextColor(config.colors.hint) }
    }

    override fun addNavigationButtonContinue(text: String, config: UbInternalTheme): Button {
        return super.addNavigationButtonContinue(text, config).apply { setTextColor(config.colors.accent) }
    }

}
