/*
 * Holds one form display flag, whether navigation buttons show, and makes it Parcelable:
 * writeToParcel stores it as one byte, the Parcel constructor reads it back, and CREATOR calls
 * that constructor.
 */
package com.lorrovia.sdk.ubform

import android.os.Parcel
import android.os.Parcelable

/**
 * This class holds display options for a form.
 */
class FormConfiguration() : Parcelable {
    /**
     * Defaults to true, so buttons show unless a caller turns them off.
     */
    var areNavigationButtonsVisible: Boolean = true

    //region Parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeByte(if (areNavigationButtonsVisible) 1 else 0)
        }
    }

    /**
     * Reads what writeToParcel wrote.
     */
    constructor(source: Parcel) : this() {
        source.run {
            // Any nonzero byte reads as true, and reads must follow the order writeToParcel used.
            areNavigationButtonsVisible = readByte() != 0.toByte()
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
