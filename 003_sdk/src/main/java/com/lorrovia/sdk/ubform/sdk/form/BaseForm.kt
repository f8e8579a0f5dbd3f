package com.lorrovia.sdk.ubform.sdk.form

import android.Manifest
import android.app.Activity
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

    protected lateinit var formModel: FormModel
    protected var presenter: FormPresenter? = null
    protected var formId: String? = null
    protected var campaignSubmissionManager: CampaignSubmissionManager? = null
    private val feedbackSubmissionService = FeedbackSubmissionService()

    companion object {
        const val SAVED_FORM_ID = "savedFormId"
        const val SAVED_MODEL = "savedModel"
        private const val TYPE_GALLERY_INTENT = "image/*"
        private const val REQUEST_CODE_PHOTO_PICK = 2
        private const val REQUEST_CODE_PERMISSION = 1
        private const val ARG_MODEL: String = "FORM_MODEL"

        fun getFormArguments(model: FormModel): Bundle {
            return Bundle().apply {
                putParcelable(ARG_MODEL, model)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws unless the fragment was created with getFormArguments, since both the arguments
        // and the model are asserted non-null.
        formModel = arguments!!.getParcelable(ARG_MODEL)!!
        // Runs before the presenter is built, so the presenter gets a model whose button and
        // screenshot texts are already filled.
        initDefaultTextValues(formModel)
        val momentsService = LorroviaInternal.instance.passiveFormService
        val payloadGenerator = LorroviaInternal.instance.payloadGenerator
        // Without an attached context no presenter is created and it stays null.
        context?.let {
            val adapter = FormAdapter()
            val instance = RetryQueueDB.getInstance(it)
            // campaignSubmissionManager is read here as it is at that moment, so it must be set
            // before onCreate to reach the presenter.
            presenter = FormPresenter(this, formModel, adapter, campaignSubmissionManager, momentsService, instance, feedbackSubmissionService, payloadGenerator)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter so it is not kept after the fragment is destroyed.
        presenter = null
    }

    override fun pickImageFromGallery() {
        // Throws if the fragment is not attached to a context.
        context!!.let {
            val permission = ContextCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE)
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The gallery then opens from onRequestPermissionsResult, if the permission is
                // granted.
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
            } else {
                openGallery()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SAVED_MODEL, formModel)
        outState.putString(SAVED_FORM_ID, formId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result counts as a denial, and only the first result is checked because only
        // one permission is requested.
        if (requestCode != REQUEST_CODE_PERMISSION || grantResults.isEmpty() || grantResults.first() != PackageManager.PERMISSION_GRANTED) {
            context?.let {
                val errorText = getString(R.string.ub_sdk_permission_disabled_label)
                ToastManager.makeToast(it, errorText, Toast.LENGTH_SHORT).show()
            }
        } else {
            openGallery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO_PICK) {
            // A result with no data URI is ignored. Otherwise the URI goes out as a string under
            // the "screenshot" key.
            intent?.data?.let { uri ->
                val bundle = Bundle()
                bundle.putString("screenshot", uri.toString())
                Bus.sendBusEvent(BusEvent.SCREENSHOT_SELECTED, bundle)
            }
        }
    }

    override fun showToast(text: String) {
        context?.let {
            ToastManager.makeToast(it, text, Toast.LENGTH_LONG, formModel.getCampaignBannerPosition()).show()
        }
    }

    override fun showPlayStoreDialog() {
        fragmentManager?.let {
            UBPlayStoreDialog.showDialog(it, formModel)
        }
    }

    override fun sendFormClosingBroadcast(model: FormModel) {
        context?.sendCloseFormBroadcast(model, model.generateFeedbackResultFromPage())
    }

    private fun openGallery() {
        Intent().apply {
            type = TYPE_GALLERY_INTENT
            action = Intent.ACTION_PICK
            startActivityForResult(this, REQUEST_CODE_PHOTO_PICK)
        }
    }

    /**
     * TextUtils.isEmpty is true for null and for "". Only missing texts get the defaults, and the
     * model is changed in place.
     */
    private fun initDefaultTextValues(model: FormModel) {
        if (TextUtils.isEmpty(model.getTextButtonClose()))
            model.setTextButtonClose(resources.getString(R.string.ub_button_close_default))
        if (TextUtils.isEmpty(model.getTitleScreenshot()))
            model.setTitleScreenshot(resources.getString(R.string.ub_element_screenshot_title))
        if (TextUtils.isEmpty(model.getTextButtonPlayStore()))
            model.setTextButtonPlayStore(resources.getString(R.string.ub_button_playStore_default))
        if (TextUtils.isEmpty(model.getTextButtonNext()))
            model.setTextButtonNext(resources.getString(R.string.ub_button_continue_default))
        if (TextUtils.isEmpty(model.getTextButtonSubmit()))
            model.setTextButtonSubmit(resources.getString(R.string.ub_button_submit_default))
    }

}
