/*
 * Passes form requests and cache clearing straight through to the store.
 */
package com.lorrovia.sdk.ubform.sdk.passiveForm

import android.graphics.Bitmap
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import java.lang.ref.WeakReference

class PassiveFormManager(private val store: PassiveFormStore) {

    fun getForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: LorroviaFormCallback?) {
        // The callback is held only through a WeakReference, so a pending load does not by itself
        // keep the caller's callback reachable.
        store.getForm(formId, screenshot, theme, WeakFormLoadCallback(WeakReference<LorroviaFormCallback>(callback)))
    }

    fun removeCachedForms() {
        store.removeCachedForms()
    }
}
