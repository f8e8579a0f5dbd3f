/*
 * Shows a dialog that invites the user to open an app-store page. showDialog checks the form
 * model, puts the app name and intent into the fragment's arguments and shows it. onCreateDialog
 * reads them back, so they are still there when the framework re-creates the fragment. It then
 * builds an AlertDialog whose positive button starts the stored intent, while the negative button
 * only dismisses it.
 */
package com.lorrovia.sdk.ubform.customViews

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel

class UBPlayStoreDialog : DialogFragment() {

    private var playStoreIntent: Intent? = null
    private var appName: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        playStoreIntent = arguments?.getParcelable<Intent>(ARG_KEY_INTENT)
        appName = arguments?.getString(ARG_KEY_APP_NAME)
        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // created.
        return createPlaystoreAlertDialog(activity!!)
    }

    private fun createPlaystoreAlertDialog(context: Context): Dialog {
        // A null appName is inserted into the title as the text null.
        return AlertDialog.Builder(context)
                .setTitle("${context.getString(R.string.usa_dialog_playstore_title)} $appName")
                .setMessage(context.getString(R.string.usa_dialog_playstore_message))
                .setPositiveButton(context.getString(R.string.usa_dialog_playstore_positive).toUpperCase(), { _, _ ->
                    context.startActivity(playStoreIntent)
                })
                .setNegativeButton(context.getString(R.string.usa_dialog_playstore_negative).toUpperCase(), { _, _ -> })
                .create()
    }

    companion object {
        private val ARG_KEY_INTENT = "intent"
        private val ARG_KEY_APP_NAME = "appName"
        /**
         * Tag under which the shown fragment is registered in the fragment manager.
         */
        private val LORROVIA_PLAYSTORE_DIALOG = "LORROVIA_PLAYSTORE_DIALOG"

        fun showDialog(fragmentManager: FragmentManager, model: FormModel) {
            // Nothing is shown unless the model asks for a store review invite.
            if (model.shouldInviteForPlayStoreReview()) {
                UBPlayStoreDialog().apply {
                    val bundle = Bundle()
                    bundle.putString(ARG_KEY_APP_NAME, model.environment.appName)
                    bundle.putParcelable(ARG_KEY_INTENT, model.environment.playStoreIntent)
                    arguments = bundle
                }.show(fragmentManager, LORROVIA_PLAYSTORE_DIALOG)
            }
        }
    }
}
