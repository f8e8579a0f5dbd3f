package com.lorrovia.sdk.ubform.sdk.passiveForm

import android.graphics.Bitmap
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.sdk.form.FormFragment
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import java.lang.ref.WeakReference

class PassiveFormManager(private val store: PassiveFormStore) {

    fun getForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: LorroviaFormCallback?) {
        // The callback is held weakly so a pending request does not keep the caller alive; if it
        // has been collected when the result arrives, nothing is delivered.
        val weakCallback = WeakReference(callback)
        store.getForm(formId, screenshot, theme) { formModel: FormModel? ->
            weakCallback.get()?.apply {
                if (formModel != null) {
                    // The model keeps the same weak reference so the form can reach the caller
                    // later without holding it strongly.
                    formModel.sdkCallbackReference = weakCallback
                    val form = FormFragment.getInstance(formModel)
                    this.formLoadSuccess(form)
                } else {
                    this.formLoadFail()
                }
            }
        }
    }

    fun removeCachedForms() {
        store.removeCachedForms()
    }
}
