/*
 * Holds a form's font settings and loads the typefaces from a Context. The host sets either an
 * asset path in regular or a font resource id through setRegular, and setFont turns that into
 * regularFont, with a non-blank asset path winning when both are set. Each call also loads a fixed
 * bold font from assets. The sizes, bold flag, asset path and resource id go through a Parcel, but
 * the loaded typefaces do not, so setFont must run again after unparcelling.
 */
package com.lorrovia.sdk.ubform.sdk.form.model

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.content.res.ResourcesCompat

@Suppress("MagicNumber")
open class Fonts : Parcelable {
    var lorroviaBoldFont: Typeface? = null
        private set
    var regularFont: Typeface? = null
        private set
    var regular: String = ""
    var bold: Boolean = true
    var titleSize: Int = 18
    var textSize: Int = 18
    var miniSize: Int = 16
    /**
     * -1 means no font resource id has been set; setFont uses the id only when it is above -1.
     */
    private var typefaceId = -1

    internal fun setFont(context: Context) {
        lorroviaBoldFont = Typeface.createFromAsset(context.assets, "fonts/Roboto_Medium.ttf")

        // A regular font that is already loaded is kept, so later calls reload only the bold font.
        if (regularFont == null) {
            regularFont = try {
                if (regular.isNotBlank()) {
                    Typeface.createFromAsset(context.assets, regular)
                } else if (typefaceId > -1) {
                    ResourcesCompat.getFont(context, typefaceId)
                } else {
                    null
                }
            } catch (exception: RuntimeException) {
                Typeface.createFromAsset(context.assets, "fonts/" + regular)
            }
        }
    }

    fun setRegular(fontId: Int) {
        typefaceId = fontId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(regular)
        dest.writeInt(if (bold) 1 else 0)
        dest.writeInt(titleSize)
        dest.writeInt(textSize)
        dest.writeInt(miniSize)
        dest.writeInt(typefaceId)
    }

    constructor() {}

    protected constructor(source: Parcel) {
        regular = source.readString()
        bold = 1 == source.readByte().toInt()
        titleSize = source.readInt()
        textSize = source.readInt()
        miniSize = source.readInt()
        typefaceId = source.readInt()
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Fonts> = object : Parcelable.Creator<Fonts> {
            override fun createFromParcel(source: Parcel): Fonts {
                return Fonts(source)
            }

            override fun newArray(size: Int): Array<Fonts?> {
                return arrayOfNulls(size)
            }
        }
    }
}
