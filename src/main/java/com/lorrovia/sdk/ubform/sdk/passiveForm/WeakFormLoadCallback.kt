/*
 * Reports a finished form load to the host's callback through a weak reference, so a pending load
 * never keeps that callback alive. A loaded form is wrapped in a passive form fragment and handed
 * to formLoadSuccess, and null becomes formLoadFail.
 */
package com.lorrovia.sdk.ubform.sdk.passiveForm

import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.sdk.form.PassiveFormFragment
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import java.lang.ref.WeakReference

/**
 * Invoked with the loaded form, or null when loading failed.
 */
internal class WeakFormLoadCallback(private val weakCallback: WeakReference<LorroviaFormCallback>) : (FormModel?) -> Unit {
    override fun invoke(formModel: FormModel?) {
        // If the caller's callback has already been collected, neither success nor failure is
        // reported.
        weakCallback.get()?.let { callback ->
            formModel?.let {
                // The form holds the same weak reference, so it never keeps the caller's callback
                // alive.
                formModel.sdkCallbackReference = weakCallback
                callback.formLoadSuccess(PassiveFormFragment.getInstance(formModel))
            } ?: callback.formLoadFail()
        }
    }
}
