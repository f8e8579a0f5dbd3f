/*
 * Bundles Colors, Fonts and Images into one theme for a form, built by the nested Builder or
 * rebuilt from a Parcel. Font loading and the custom rating-bar drawable both need a Context, so
 * they happen after construction. initializeFont fills the typefaces held in Fonts, and
 * getCustomRatingBarDrawable builds and caches a star LayerDrawable the first time both star ids
 * are present. Only the three parts are parcelled, so the cached drawable and the loaded typefaces
 * must be made again on the receiving side.
 */
package com.lorrovia.sdk.ubform.sdk.form.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Parcel
import android.os.Parcelable
import com.lorrovia.sdk.ubform.utils.ext.dpToPx

open class LorroviaTheme private constructor(val colors: Colors, val fonts: Fonts, val images: Images) : Parcelable {
    /**
     * Once built, the drawable is cached and never cleared, so later changes to the star ids in
     * images do not reach this instance.
     */
    private var customRatingBarDrawable: LayerDrawable? = null

    /**
     * The host's regular font; null until initializeFont has loaded it, or when none is set.
     */
    val typefaceRegular: Typeface?
        get() = fonts.regularFont

    /**
     * Loads the fonts; a font that cannot be loaded throws a RuntimeException.
     */
    fun initializeFont(context: Context) {
        fonts.setFont(context)
    }

    fun getCustomRatingBarDrawable(context: Context): LayerDrawable? {
        // Returns the cache if there is one, and otherwise builds it only when both star ids are
        // set; with neither or only one set, it returns null on every call.
        return if (customRatingBarDrawable != null) {
            customRatingBarDrawable
        } else if (images.shouldApplyCustomStars()) {
            setCustomRatingBarDrawable(context)
            customRatingBarDrawable
        } else {
            null
        }
    }

    private fun setCustomRatingBarDrawable(context: Context) {
        if (images.shouldApplyCustomStars()) {
            // Both icons are scaled to the same dpToPx(50) square so that the stacked layers line
            // up.
            val width = context.dpToPx(50)
            val height = context.dpToPx(50)

            val iconProgress = BitmapFactory.decodeResource(context.resources, images.star!!)
            val iconBackground = BitmapFactory.decodeResource(context.resources, images.starOutline!!)

            val drawableProgress = BitmapDrawable(context.resources, Bitmap.createScaledBitmap(iconProgress, width, height, true))
            val drawableBackground = BitmapDrawable(context.resources, Bitmap.createScaledBitmap(iconBackground, width, height, true))

            // The outline bitmap fills both the background and secondary-progress layers, so
            // secondary progress looks the same as empty; the star bitmap is the top progress
            // layer, and the ids tell a rating bar which layer is which.
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(drawableBackground, drawableBackground, drawableProgress))
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.secondaryProgress)
            layerDrawable.setId(2, android.R.id.progress)
            customRatingBarDrawable = layerDrawable
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.colors, 0)
        dest.writeParcelable(this.fonts, 0)
        dest.writeParcelable(this.images, 0)
    }

    class Builder {
        /**
         * An unset part falls back to all-zero colours, default font settings, or the bundled
         * emoticons with no star ids.
         */
        private var colors = Colors.Builder().build()
        private var fonts = Fonts()
        private var images = Images()

        fun setColors(colors: Colors) = apply { this.colors = colors }

        fun setFonts(fonts: Fonts) = apply { this.fonts = fonts }

        fun setImages(images: Images) = apply { this.images = images }

        fun build(): LorroviaTheme {
            return LorroviaTheme(colors, fonts, images)
        }
    }

    /**
     * Reads the three parts in the same order writeToParcel writes them.
     */
    protected constructor(source: Parcel) : this(
            source.readParcelable<Colors>(Colors::class.java.classLoader),
            source.readParcelable<Fonts>(Fonts::class.java.classLoader),
            source.readParcelable<Images>(Images::class.java.classLoader)
    )

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LorroviaTheme> = object : Parcelable.Creator<LorroviaTheme> {
            override fun createFromParcel(source: Parcel): LorroviaTheme {
                return LorroviaTheme(source)
            }

            override fun newArray(size: Int): Array<LorroviaTheme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
