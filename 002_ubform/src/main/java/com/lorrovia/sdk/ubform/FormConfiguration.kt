package com.lorrovia.sdk.ubform

import android.os.Parcel
import android.os.Parcelable

/**
 * This class holds display options for a form.
 */
class FormConfiguration() : Parcelable {
    var areNavigationButtonsVisible: Boolean = true

    //region Parcelable
    override fun describeContents(): Int {
        return 0
    }

    /**
     * No fields are written, so a restored instance always has areNavigationButtonsVisible at its
     * default of true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
        }
    }

    /**
     * Reads nothing, matching the empty write.
     */
    constructor(source: Parcel) : this() {
        source.run {
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormConfiguration> = object : Parcelable.Creator<FormConfiguration> {
            override fun createFromParcel(source: Parcel): FormConfiguration {
                return FormConfiguration(source)
            }

            override fun newArray(size: Int): Array<FormConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
//endregion
