/*
 * Shows a FormModel in a FormView inside a fragment. Before the view is built, the model and form
 * id are restored from saved state and the feedback submission service is started. Navigation
 * hides the keyboard and then hands control to the presenter, while closeForm does nothing.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lorrovia.sdk.ubform.net.FeedbackSubmissionService
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.view.FormView
import com.lorrovia.sdk.ubform.utils.ext.hideSoftKeyboard

class PassiveFormFragment : BaseForm() {

    companion object {
        /**
         * Constructs a [PassiveFormFragment] with the given [FormModel] to display as arguments.
         * @see [BaseForm.getFormArguments]
         *
         * @param model the FormModel to display in the FormView.
         */
        fun getInstance(model: FormModel) = PassiveFormFragment().apply {
            arguments = BaseForm.getFormArguments(model)
        }
    }

    override val fragment: PassiveFormFragment
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden on entry and resizes the window when it opens; the !!
        // throws if no activity is attached.
        activity!!.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState?.containsKey(BaseForm.SAVED_MODEL) == true) {
            formModel = savedInstanceState.getParcelable(BaseForm.SAVED_MODEL) as FormModel
        }
        // A form id already set wins; saved state fills it only when it is null.
        if (savedInstanceState != null && formId == null) {
            formId = savedInstanceState.getString(SAVED_FORM_ID)
        }
        context?.apply {
            FeedbackSubmissionService().startSubmissionService(this)
        }
        // Throws if the context or presenter is null at this point.
        return FormView(context!!, presenter!!)
    }

    override fun navigationButtonPushed() {
        view?.apply {
            // The keyboard is hidden only while a view exists, but the presenter is notified
            // either way.
            hideSoftKeyboard()
        }
        presenter?.navigationButtonPushed()
    }

    override fun closeForm() {}

}
