package com.lorrovia.sdk.ubform.utils.ext

import android.content.Context
import android.support.v4.content.LocalBroadcastManager

import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult
import com.lorrovia.sdk.ubform.sdk.form.IntentCloserFactory
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.LoggingUtils

/**
 * Asks listeners of this form type to close, passing the result, which may be null.
 */
internal fun Context.sendCloseFormBroadcast(model: FormModel, feedbackResult: FeedbackResult?) {
    try {
        LocalBroadcastManager.getInstance(this).sendBroadcast(IntentCloserFactory.createIntent(model.formType, feedbackResult
        ))
    } catch (e: Exception) {
        // Errors building or sending the intent are only logged, so callers never see them.
        LoggingUtils.logErrorInternal("Cannot create IntentCloser")
    }
}
