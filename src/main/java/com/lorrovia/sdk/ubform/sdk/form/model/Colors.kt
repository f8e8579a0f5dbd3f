/*
 * Holds eight colour ints for a form theme, built through the nested Builder and carried across a
 * Parcel. The Builder collects the values and build() hands them positionally to the private
 * primary constructor, so any colour left unset is 0. The Parcel path writes the eight ints in
 * declaration order, the protected Parcel constructor reads them back in that order, and CREATOR
 * is the entry point that Parcel readers use.
 */
package com.lorrovia.sdk.ubform.sdk.form.model

import android.os.Parcel
import android.os.Parcelable

/**
 * progressCustomRating is private, so outside code can set it only through the Builder and can
 * never read it back.
 */
open class Colors private constructor(val accent: Int, val background: Int,
                                      val error: Int, private val progressCustomRating: Int, val text: Int, val title: Int, val hint: Int,
                                      val card: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the Parcel constructor, which hands eight reads positionally to the
     * primary constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(accent)
        dest.writeInt(background)
        dest.writeInt(error)
        dest.writeInt(progressCustomRating)
        dest.writeInt(text)
        dest.writeInt(title)
        dest.writeInt(hint)
        dest.writeInt(card)
    }

    protected constructor(source: Parcel) : this(
            source.readInt(), source.readInt(),
            source.readInt(), source.readInt(),
            source.readInt(), source.readInt(),
            source.readInt(), source.readInt())

    /**
     * Only setProgressCustomRating and build are public; the other setters are internal, so
     * outside this module a Builder can set just that one value and every other colour stays 0.
     */
    class Builder {
        private var accent: Int = 0
        private var background: Int = 0
        private var error: Int = 0
        private var progressCustomRating: Int = 0
        private var text: Int = 0
        private var title: Int = 0
        private var hint: Int = 0
        private var card: Int = 0

        internal fun setAccent(accent: Int) = apply { this.accent = accent }

        internal fun setBackground(background: Int) = apply { this.background = background }

        internal fun setError(error: Int) = apply { this.error = error }

        fun setProgressCustomRating(progressCustomRating: Int) = apply { this.progressCustomRating = progressCustomRating }

        internal fun setText(text: Int) = apply { this.text = text }

        internal fun setTitle(title: Int) = apply { this.title = title }

        internal fun setHint(hint: Int) = apply { this.hint = hint }

        internal fun setCard(card: Int) = apply { this.card = card }

        // The arguments follow the primary constructor's positional order, and swapping two of
        // them would silently swap those colours.
        fun build(): Colors {
            return Colors(accent, background, error, progressCustomRating, text, title, hint, card)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Colors> = object : Parcelable.Creator<Colors> {
            override fun createFromParcel(source: Parcel): Colors {
                return Colors(source)
            }

            override fun newArray(size: Int): Array<Colors?> {
                return arrayOfNulls(size)
            }
        }
    }
}
