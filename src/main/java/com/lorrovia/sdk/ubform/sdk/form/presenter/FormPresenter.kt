/*
 * Drives a multi-page feedback form. populateView builds one PagePresenter and PageView per page
 * model into the adapter, then shows the model's current page. Proceed clicks find the target page
 * by name and branch on formModel.formType. Campaign forms submit a post or a patch depending on
 * the page being left, and a final patch when the next page is a toast. Passive forms submit once
 * on reaching an end page, queueing the payload when offline. attachView must come before
 * populateView, because several steps dereference formView with !!.
 */
package com.lorrovia.sdk.ubform.sdk.form.presenter

import android.content.Context
import com.lorrovia.sdk.ubform.db.RetryQueueDB
import com.lorrovia.sdk.ubform.net.FeedbackSubmissionService
import com.lorrovia.sdk.ubform.net.PassiveFormService
import com.lorrovia.sdk.ubform.net.PayloadPassiveForm
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignSubmissionManager
import com.lorrovia.sdk.ubform.sdk.form.FormInternal
import com.lorrovia.sdk.ubform.sdk.form.FormType
import com.lorrovia.sdk.ubform.sdk.form.contract.FormContract
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.page.PageType
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.page.presenter.PagePresenter
import com.lorrovia.sdk.ubform.sdk.page.view.PageView
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import com.lorrovia.sdk.ubform.utils.PayloadGenerator
import com.lorrovia.sdk.ubform.utils.ext.isDeviceOnline
import org.json.JSONException

class FormPresenter(
    private val formFragment: FormInternal,
    private val formModel: FormModel,
    private val formAdapter: FormAdapter,
    private val campaignSubmissionManager: CampaignSubmissionManager?,
    private val passiveFormService: PassiveFormService,
    private val dbQueue: RetryQueueDB,
    private val submissionService: FeedbackSubmissionService,
    private val payloadGenerator: PayloadGenerator
) : FormContract.Presenter {

    /**
     * Null until attachView and after detachView. Methods using !! throw in that state, while the
     * campaign submit helpers simply skip.
     */
    private var formView: FormContract.View? = null
    /**
     * Filled in page order by createPages, so each index matches the adapter position and the
     * view's currentItem used by navigationButtonPushed. A second populateView call appends
     * another full set.
     */
    private val pagePresenters = ArrayList<PagePresenter>()

    /**
     * Pages at or below this count hide the progress bar, and getMaxPages subtracts it, so 5 pages
     * give 3.
     */
    private val minPageSize = 2

    override fun attachView(view: FormContract.View) {
        formView = view
    }

    override fun detachView() {
        formView = null
    }

    /**
     * The font is set up before pages are built, and the adapter is notified before it is
     * attached. The view then jumps to the stored currentPageIndex, so a restored position is
     * shown.
     */
    override fun populateView() {
        setUserCustomisation()
        createPages()

        formAdapter.notifyDataSetChanged()

        shouldHideProgressbar()
        formView!!.setAdapter(formAdapter)
        formView!!.goToSpecificPage(formModel.currentPageIndex)
        notifyNextButtonText()
    }

    override fun shouldInviteForPlayStoreReview(): Boolean {
        return formModel.shouldInviteForPlayStoreReview()
    }

    override fun pickImageFromGallery() {
        formFragment.pickImageFromGallery()
    }

    override fun getMaxPages(): Int = formModel.pages.size - minPageSize

    override fun getAccentColor(): Int = formModel.theme.colors.accent

    override fun getFormModel(): FormModel = formModel

    /**
     * Returns null for an index at or past the end; a negative index is not guarded and throws.
     */
    override fun getPageModelForPageIndex(index: Int): PageModel? {
        return if (formModel.pages.size <= index) {
            null
        } else {
            formModel.pages[index]
        }
    }

    /**
     * An unknown name makes indexOfFirst return -1, so the fallback is the following page, e.g.
     * from 2 to 3. With duplicate names the first match wins.
     */
    override fun buttonProceedClicked(nameNextPage: String) {
        val indexCurrentPage = formModel.currentPageIndex
        var indexNextPage = getIndexFromPageName(nameNextPage)
        if (indexNextPage == -1) {
            indexNextPage = indexCurrentPage + 1
        }

        if (formModel.formType == FormType.CAMPAIGN) {
            handleNextInCampaign(indexCurrentPage, indexNextPage)
        } else {
            handleNextInPassiveForm(indexCurrentPage, indexNextPage)
        }
    }

    /**
     * The closing broadcast goes out before the form closes. The review dialog follows only when
     * the page being closed is the end page.
     */
    override fun buttonCancelClicked() {
        sendFormClosingBroadcast()
        formFragment.closeForm()
        if (formModel.pages[formModel.currentPageIndex].type == PageType.END.type) {
            formFragment.showPlayStoreDialog()
        }
    }

    /**
     * Uses the view's displayed position rather than formModel.currentPageIndex to pick the page
     * presenter.
     */
    override fun navigationButtonPushed() {
        pagePresenters[formView!!.currentItem].buttonProceedClicked()
    }

    @Suppress("ComplexMethod")
    private fun handleNextInCampaign(indexCurrentPage: Int, indexNextPage: Int) {
        // A toast target is never navigated to and currentPageIndex stays put. Instead the final
        // patch is sent, the form closes and broadcasts, the toast shows (its text must be
        // non-null), and the review dialog opens.
        val nextPage = formModel.pages[indexNextPage]
        if (nextPage.type == PageType.TOAST.type) {
            submitCampaignPatchFinal()
            formFragment.closeForm()
            formFragment.sendFormClosingBroadcast(formModel)
            formFragment.showToast(nextPage.toastText!!)
            formFragment.showPlayStoreDialog()
            return
        }

        val currentPage = formModel.pages[indexCurrentPage]
        // Submission depends on the page being left: a banner sends the post and a form page sends
        // a patch update. Other page types only navigate.
        if (currentPage.type == PageType.BANNER.type) {
            submitCampaignPost()
        }

        if (currentPage.type == PageType.FORM.type) {
            submitCampaignPatchUpdate()
        }
        goToNextPage(indexNextPage)
        notifyNextButtonText()
    }

    private fun handleNextInPassiveForm(indexCurrentPage: Int, indexNextPage: Int) {
        val currentPage = formModel.pages[indexCurrentPage]
        // Proceeding from the end page only broadcasts closing; the index does not move here.
        if (currentPage.type == PageType.END.type) {
            sendFormClosingBroadcast()
            return
        }

        val nextPage = formModel.pages[indexNextPage]
        // Submits on entering the end page, before navigation, so the payload reflects formModel
        // at that moment.
        if (nextPage.type == PageType.END.type) {
            submitForm()
        }

        goToNextPage(indexNextPage)
        notifyNextButtonText()
    }

    private fun notifyNextButtonText() {
        val currentPageIndex = formModel.currentPageIndex
        val buttonText = formModel.getButtonTextForIndex(currentPageIndex)
        val weakSdkCallback = formModel.sdkCallbackReference
        // Notifies only for non-blank text when the weak callback reference exists and still holds
        // its target.
        if (buttonText.isNotBlank() && weakSdkCallback != null) {
            weakSdkCallback.get()?.mainButtonTextUpdated(buttonText)
        }
    }

    private fun goToNextPage(indexNextPage: Int) {
        // The model index is updated first so the following notifyNextButtonText reads the new
        // page.
        formModel.currentPageIndex = indexNextPage
        formView!!.goToSpecificPage(indexNextPage)
    }

    private fun shouldHideProgressbar() {
        if (formModel.pages.size <= minPageSize || !formModel.isProgressBarVisible()) {
            formView!!.hideProgressBar()
        }
    }

    private fun getIndexFromPageName(pageName: String): Int {
        return formModel.pages.indexOfFirst { model -> model.name == pageName }
    }

    /**
     * Does nothing without an attached view, leaving the adapter empty.
     */
    private fun createPages() {
        val fView = formView
        if (fView != null) {
            // create PageViews from PageModels
            for (model in formModel.pages) {
                val pagePresenter = PagePresenter(this, model)
                pagePresenters.add(pagePresenter)
                formAdapter.addPage(PageView(fView.fetchContext(), pagePresenter))
            }
        }
    }

    private fun sendFormClosingBroadcast() {
        formFragment.sendFormClosingBroadcast(formModel)
    }

    private fun submitForm() {
        val context = formView!!.fetchContext()
        val payload = payloadGenerator.createPayloadForPassiveForm(context, formModel)

        // When online, the payload is sent directly with no callback. When offline, it is
        // persisted and the submission service is started.
        if (context.isDeviceOnline()) {
            passiveFormService.submitPassiveForm(payload, null)
        } else {
            addToRetryQueue(context, payload)
        }
    }

    private fun addToRetryQueue(context: Context, payload: PayloadPassiveForm) {
        LoggingUtils.logInfoInternal("Add to retry queue: " + payload.id)
        // A JSONException while storing is only printed, and the submission service still starts.
        try {
            dbQueue.add(payload)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        submissionService.startSubmissionService(context)
    }

    /**
     * Each campaign submit is skipped without notice if the view is detached, its context is null,
     * or there is no manager.
     */
    private fun submitCampaignPost() {
        val formView = formView
        if (formView != null) {
            formView.fetchContext()?.let {
                campaignSubmissionManager?.submitCampaignPost(it, formModel)
            }
        }
    }

    private fun submitCampaignPatchUpdate() {
        val formView = formView
        if (formView != null) {
            formView.fetchContext()?.let { campaignSubmissionManager?.submitCampaignPatchUpdate(it, formModel) }
        }
    }

    private fun submitCampaignPatchFinal() {
        val formView = formView
        if (formView != null) {
            formView.fetchContext()?.let { campaignSubmissionManager?.submitCampaignPatchFinal(it, formModel) }
        }
    }

    private fun setUserCustomisation() {
        val theme = formModel.theme

        // A RuntimeException from font setup is logged, and population continues.
        try {
            formView?.fetchContext()?.let { theme.initializeFont(it) }
        } catch (exception: RuntimeException) {
            LoggingUtils.logInfoInternal("Couldn't apply custom font ")
        }
    }
}
