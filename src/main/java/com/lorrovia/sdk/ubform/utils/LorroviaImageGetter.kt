package com.lorrovia.sdk.ubform.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Html.ImageGetter
import android.widget.ImageView
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest

data class LorroviaImageGetter(private val requestQueue: RequestQueue?, private val onImageLoadedCallback: (BitmapDrawablePlaceHolder, Bitmap) -> Unit) : ImageGetter {
    /**
     * Don't call this method explicitly. It's used by the Html parser. Its signature must follow the one from its interface.
     *
     * @param source the image url you want to load
     *
     * @return a place holder for the downloaded image
     */
    override fun getDrawable(source: String?): Drawable {
        // The parser needs a drawable at once, so an empty placeholder is returned and filled
        // later through the callback. With a null source or queue, or a failed request (only
        // logged), it stays empty at 0x0.
        val drawable = BitmapDrawablePlaceHolder()
        source?.let {
            requestQueue?.add(ImageRequest(source,
                    Response.Listener { onImageLoadedCallback(drawable, it) },
                    0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
                    Response.ErrorListener {
                        LoggingUtils.logErrorInternal("error loading image ${it.localizedMessage}")
                    }))
        }
        return drawable
    }

    /**
     * Placeholder drawable returned to the Html parser, filled once the image is downloaded
     */
    class BitmapDrawablePlaceHolder : Drawable() {
        /**
         * the drawable to be used
         */
        var drawable: Drawable? = null
            set(value) {
                field = value
                // Bounds follow the inner drawable's intrinsic size; clearing it shrinks them to
                // 0x0.
                setBounds(0, 0, field?.intrinsicWidth?: 0, field?.intrinsicHeight?: 0)
            }

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.setColorFilter(colorFilter)
        }

        override fun getOpacity(): Int {
            // Always reported as opaque, whatever the inner drawable holds.
            return PixelFormat.OPAQUE
        }
    }
}
