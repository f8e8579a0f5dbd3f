/*
 * Holds drawable resource ids for the rating stars and the five mood emoticons, and carries them
 * across a Parcel. enabledEmoticons starts with five bundled drawables, and its setter refuses any
 * list whose size is not five. disabledEmoticons and the two star ids have no defaults. The Parcel
 * constructor reads the lists and values in the order writeToParcel writes them.
 */
package com.lorrovia.sdk.ubform.sdk.form.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrovia.sdk.ubform.R

open class Images : Parcelable {
    var star: Int? = null

    var starOutline: Int? = null

    var enabledEmoticons = arrayListOf(R.drawable.ub_mood_bmp_1, R.drawable.ub_mood_bmp_2, R.drawable.ub_mood_bmp_3, R.drawable.ub_mood_bmp_4, R.drawable.ub_mood_bmp_5)
        set(value) {
            // A list of four or six ids throws InvalidEmoticons and leaves the current list
            // unchanged; changing the list in place does not pass through this check.
            if (value.size != 5) throw InvalidEmoticons() else field = value
        }

    var disabledEmoticons: ArrayList<Int>? = null

    constructor()

    constructor(source: Parcel) {
        // The parcelled emoticons replace the defaults instead of being appended to them
        this.enabledEmoticons.clear()
        // readList fills the existing list directly, so the five-item setter check is not applied
        // here.
        source.readList(this.enabledEmoticons, Int::class.java.classLoader)
        @Suppress("UNCHECKED_CAST")
        this.disabledEmoticons = source.readArrayList(Int::class.java.classLoader) as ArrayList<Int>?
        this.star = source.readValue(Int::class.java.classLoader) as Int?
        this.starOutline = source.readValue(Int::class.java.classLoader) as Int?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(this.enabledEmoticons)
        dest.writeList(this.disabledEmoticons)
        dest.writeValue(this.star)
        dest.writeValue(this.starOutline)
    }

    /**
     * Both ids are required; with only one of them set, LorroviaTheme builds no custom star
     * drawable.
     */
    fun shouldApplyCustomStars() = star != null && starOutline != null

    private inner class InvalidEmoticons : Throwable()

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Images> = object : Parcelable.Creator<Images> {
            override fun createFromParcel(source: Parcel): Images {
                return Images(source)
            }

            override fun newArray(size: Int): Array<Images?> {
                return arrayOfNulls(size)
            }
        }
    }
}
