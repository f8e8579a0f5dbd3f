package com.lorrovia.sdk.ubform.sdk.form

import android.support.v4.app.DialogFragment

/**
 * Lets callers reach the form's fragment and forward navigation button presses.
 */
interface FormClient {

    /**
     *  @return this dialog fragment.
     */
    val fragment: DialogFragment

    /**
     * Action to be performed when pressing the navigation button.
     */
    fun navigationButtonPushed()
}
