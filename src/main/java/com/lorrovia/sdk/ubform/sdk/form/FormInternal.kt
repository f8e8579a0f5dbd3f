/*
 * Callbacks the form presenter uses to open the gallery, close the form, show the Play Store
 * dialog or a toast, and broadcast the closing.
 */
package com.lorrovia.sdk.ubform.sdk.form

import com.lorrovia.sdk.ubform.sdk.form.model.FormModel

/**
 * What the form presenter asks of the fragment that shows the form.
 */
interface FormInternal {

    fun pickImageFromGallery()

    fun closeForm()

    fun showPlayStoreDialog()

    fun sendFormClosingBroadcast(model: FormModel)

    fun showToast(text: String)
}
