/*
 * Parcelable result passed to the host; its three values are written and read in the same order.
 */
package com.lorrovia.sdk.ubform.sdk.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Sent to the host with the close broadcast: the form, the name of the page it was closed on, and
 * whether it was closed by dismissing a campaign's banner.
 */
class FeedbackResult(val formId: String, val pageName: String, val isBannerDismissed: Boolean) : Parcelable {

    /**
     * Reads formId, pageName and the flag in writeToParcel's order; the non-null assertions match
     * the non-null strings written there.
     */
    private constructor(source: Parcel) : this(source.readString()!!, source.readString()!!, source.readByte().toInt() != 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(formId)
        dest.writeString(pageName)
        dest.writeByte(if (isBannerDismissed) 1.toByte() else 0.toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackResult> = object : Parcelable.Creator<FeedbackResult> {
            override fun createFromParcel(source: Parcel): FeedbackResult = FeedbackResult(source)
            override fun newArray(size: Int): Array<FeedbackResult?> = arrayOfNulls(size)
        }
    }
}
