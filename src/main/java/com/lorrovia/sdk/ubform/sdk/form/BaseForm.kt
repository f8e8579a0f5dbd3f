/*
 * Hosts a feedback form as a dialog fragment and gives subclasses the shared setup and helpers.
 * onCreate reads a parceled FormModel from the arguments, fills blank button and title texts with
 * string-resource defaults, then builds a FormPresenter from services in LorroviaInternal plus
 * whatever campaignSubmissionManager the subclass set beforehand. Image picking runs from
 * pickImageFromGallery through a permission request if needed, then openGallery, and ends in
 * onActivityResult, which publishes the chosen URI on the Bus. formModel and formId are written to
 * the saved state bundle under SAVED_MODEL and SAVED_FORM_ID for subclasses to read back.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.Toast
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.bus.Bus
import com.lorrovia.sdk.ubform.bus.BusEvent
import com.lorrovia.sdk.ubform.customViews.UBPlayStoreDialog
import com.lorrovia.sdk.ubform.db.RetryQueueDB
import com.lorrovia.sdk.ubform.net.FeedbackSubmissionService
import com.lorrovia.sdk.ubform.sdk.ToastManager
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignSubmissionManager
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormAdapter
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormPresenter
import com.lorrovia.sdk.ubform.utils.ext.sendCloseFormBroadcast

abstract class BaseForm : DialogFragment(), FormClient, FormInternal {

    internal companion object {

        private const val TYPE_GALLERY_INTENT = "image/*"
        private const val REQUEST_CODE_PERMISSION = 1
        private const val REQUEST_CODE_PHOTO_PICK = 2
        private const val ARG_MODEL = "FORM_MODEL"

        const val SAVED_MODEL = "savedModel"
        const val SAVED_FORM_ID = "savedFormId"

        /**
         * Builds the bundle that onCreate reads back under ARG_MODEL; a fragment created without
         * it fails at arguments!! in onCreate.
         */
        fun getFormArguments(model: FormModel): Bundle = Bundle().apply {
            putParcelable(ARG_MODEL, model)
        }
    }

    protected lateinit var formModel: FormModel
    protected var presenter: FormPresenter? = null
    protected var formId: String? = null
    /**
     * Must be assigned before onCreate, because onCreate hands its current value to the presenter;
     * if left unset the presenter receives null.
     */
    protected var campaignSubmissionManager: CampaignSubmissionManager? = null

    private val feedbackSubmissionService = FeedbackSubmissionService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model always comes from the arguments here, even after recreation; restoring the
        // saved copy is left to subclasses.
        formModel = arguments!!.getParcelable(ARG_MODEL)
        // Defaults are applied before the presenter is built, so the presenter only sees filled-in
        // texts.
        initDefaultTextValues(formModel)
        val passiveFormService = LorroviaInternal.passiveFormService
        val payloadGenerator = LorroviaInternal.payloadGenerator
        val ctx: Context? = context
        // Without a context the presenter stays null, and subclasses that use presenter!! would
        // throw.
        if (ctx != null) {
            presenter = FormPresenter(this, formModel, FormAdapter(), campaignSubmissionManager, passiveFormService,
                    RetryQueueDB.getInstance(ctx), feedbackSubmissionService, payloadGenerator)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Later callbacks that read presenter see null once the fragment is destroyed.
        presenter = null
    }

    override fun pickImageFromGallery() {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_PERMISSION.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
        } else {
            openGallery()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SAVED_MODEL, formModel)
        outState.putString(SAVED_FORM_ID, formId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked; a denial, an empty result array or another
        // request code all show the permission-disabled toast.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.isNotEmpty() && grantResults.first() ==
                PackageManager.PERMISSION_GRANTED) {
            openGallery()
        } else {
            context?.run {
                ToastManager.makeToast(this, getString(R.string.ub_sdk_permission_disabled_label), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled picks, other request codes and a null intent are ignored, and so is a result
        // with no data URI.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO_PICK && intent != null) {
            val screenshotUri = intent.data
            if (screenshotUri != null) {
                val bundle = Bundle()
                // The URI travels as a string under the "screenshot" key with the
                // SCREENSHOT_SELECTED event.
                bundle.putString("screenshot", screenshotUri.toString())
                Bus.sendBusEvent(BusEvent.SCREENSHOT_SELECTED, bundle)
            }
        }
    }

    override fun showToast(text: String) {
        context?.let {
            // Long toast placed according to the model's campaignBannerPosition; nothing is shown
            // when detached.
            ToastManager.makeToast(it, text, Toast.LENGTH_LONG, formModel.campaignBannerPosition).show()
        }
    }

    override fun showPlayStoreDialog() {
        fragmentManager?.let {
            UBPlayStoreDialog.showDialog(it, formModel)
        }
    }

    override fun sendFormClosingBroadcast(model: FormModel) {
        // The broadcast carries the model together with the feedback result generated from its
        // pages; it is skipped when there is no context.
        context?.sendCloseFormBroadcast(model, model.generateFeedbackResultFromPage())
    }

    /**
     * Starts an ACTION_PICK for any image type; the result returns to onActivityResult under
     * REQUEST_CODE_PHOTO_PICK.
     */
    private fun openGallery() {
        val photoPickIntent = Intent()
        photoPickIntent.type = TYPE_GALLERY_INTENT
        photoPickIntent.action = Intent.ACTION_PICK
        startActivityForResult(photoPickIntent, REQUEST_CODE_PHOTO_PICK)
    }

    /**
     * Each of the five texts is replaced only when null or empty; non-empty values from the model
     * are kept.
     */
    private fun initDefaultTextValues(formModel: FormModel) {
        if (TextUtils.isEmpty(formModel.textButtonClose)) {
            formModel.textButtonClose = resources.getString(R.string.ub_button_close_default)
        }
        if (TextUtils.isEmpty(formModel.titleScreenshot)) {
            formModel.titleScreenshot = resources.getString(R.string.ub_element_screenshot_title)
        }
        if (TextUtils.isEmpty(formModel.textButtonPlayStore)) {
            formModel.textButtonPlayStore = resources.getString(R.string.ub_button_playStore_default)
        }
        if (TextUtils.isEmpty(formModel.textButtonNext)) {
            formModel.textButtonNext = resources.getString(R.string.ub_button_continue_default)
        }
        if (TextUtils.isEmpty(formModel.textButtonSubmit)) {
            formModel.textButtonSubmit = resources.getString(R.string.ub_button_submit_default)
        }
    }
}
