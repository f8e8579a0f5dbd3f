/*
 * Sends the form kind through a Parcel as one int, its ordinal, which CREATOR maps back to a
 * constant.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.os.Parcel
import android.os.Parcelable

enum class FormType : Parcelable {
    PASSIVE_FEEDBACK,
    CAMPAIGN;

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FormType> = object : Parcelable.Creator<FormType> {
            // The index goes into values(), so reordering the constants changes what stored ints
            // mean, and an out-of-range int throws.
            override fun createFromParcel(parcel: Parcel): FormType = FormType.values()[parcel.readInt()]
            override fun newArray(size: Int): Array<FormType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }
}
