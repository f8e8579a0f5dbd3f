/*
 * Builds a rounded-rectangle border drawable with a transparent fill and a stroke in the theme's
 * hint color, offered to implementors as a default interface method.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

interface ElementBorderBackgroundCreator {

    fun createElementBorderBackground(theme: UbInternalTheme, context: Context): Drawable {
        val hintColor = theme.colors.hint
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // Stroke width and corner radius come from dimension resources converted to whole pixels
        // for the current display density.
        drawable.setStroke(context.resources.getDimensionPixelSize(R.dimen.ub_element_border_stroke), hintColor)
        drawable.cornerRadius = context.resources
                .getDimensionPixelSize(R.dimen.ub_element_border_radius).toFloat()
        // A transparent fill leaves only the border drawn.
        drawable.setColor(Color.TRANSPARENT)
        return drawable
    }

}
