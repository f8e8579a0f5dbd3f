/*
 * Builds a Toast and keeps the most recent one in a shared field with a private setter.
 */
package com.lorrovia.sdk.ubform.sdk

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.banner.BannerPosition

object ToastManager {

    lateinit var toast: Toast
        private set

    fun makeToast(context: Context, text: CharSequence, duration: Int, position: BannerPosition? = BannerPosition.BOTTOM): Toast {
        toast = Toast.makeText(context, text, duration)
        // Only TOP changes gravity, using a resource-defined vertical offset; BOTTOM and null keep
        // the platform's default placement.
        if (BannerPosition.TOP === position) {
            toast.setGravity(Gravity.TOP, 0, context.resources.getDimensionPixelSize(R.dimen.ub_toast_vertical_offset))
        }
        return toast
    }

}
