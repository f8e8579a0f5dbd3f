/*
 * Tells in-process listeners that a form should close by sending a local broadcast built from the
 * form's type and the optional feedback result.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.content.Context
import android.support.v4.content.LocalBroadcastManager
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult
import com.lorrovia.sdk.ubform.sdk.form.IntentCloserFactory
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.LoggingUtils

fun Context.sendCloseFormBroadcast(model: FormModel, feedbackResult: FeedbackResult?) {
    // Failures while building or sending the intent are logged and swallowed, so callers never see
    // the exception.
    try {
        LocalBroadcastManager.getInstance(this).sendBroadcast(IntentCloserFactory.createIntent(model.formType, feedbackResult))
    } catch (e: Exception) {
        LoggingUtils.logErrorInternal("Cannot create IntentCloser")
    }
}
