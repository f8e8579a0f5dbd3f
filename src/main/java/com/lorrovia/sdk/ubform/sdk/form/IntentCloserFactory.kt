/*
 * Builds the intent broadcast when a form closes. The action depends on the form type, and the
 * result is put under EXTRA_FEEDBACK_RESULT.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.content.Intent
import com.lorrovia.sdk.ubform.UbConstants
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult

/**
 * Builds the broadcast sent when a form closes: a passive form and a campaign close with different
 * actions, and the result travels as a Parcelable extra.
 */
object IntentCloserFactory {

    const val EXTRA_FEEDBACK_RESULT = "feedbackResult"

    fun createIntent(formType: FormType, feedbackResult: FeedbackResult?): Intent {
        // The when has no else branch, so each FormType needs a branch here for this to compile.
        val action = when (formType) {
            FormType.PASSIVE_FEEDBACK -> UbConstants.INTENT_CLOSE_FORM
            FormType.CAMPAIGN -> UbConstants.INTENT_CLOSE_CAMPAIGN
        }
        // A null result is stored as null, and receivers then read null under this key.
        return Intent(action).putExtra(EXTRA_FEEDBACK_RESULT, feedbackResult)
    }
}
