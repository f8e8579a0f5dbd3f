/*
 * Drives one form page for a form presenter, styled with the form model's theme. populateView
 * builds either a closing page (title and paragraph from the first two field values, a close
 * button and a footer) or a question page (a required-fields label when needed, the fields, the
 * navigation buttons and a footer). On proceed it validates fields in order, stops at the first
 * invalid one and scrolls to it. It then takes the jump target from the first triggered page rule,
 * or else from the page default, and passes it to the form presenter. Cancel and image picking go
 * straight to the form presenter.
 */
package com.lorrovia.sdk.ubform.sdk.page.presenter

import android.view.ViewGroup
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.field.model.ButtonModel
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.contract.FormContract
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel

internal class PagePresenter(formPresenter: FormContract.Presenter, pageModel: PageModel) : BasePagePresenter(pageModel, formPresenter.formModel.theme) {

    override val layoutResource: Int
        get() = R.layout.ub_page

    init {
        // The base constructor takes only the model and theme, so the form presenter is set here.
        this.formPresenter = formPresenter
    }

    override fun populateView() {
        pageView?.createPageLayout(themeConfig.colors.background)
        if (pageModel.isLast) {
            addHeaderText(pageModel.fields)
            addLastPageButtons()
            pageView?.addFooter(themeConfig, true)
        } else {
            if (pageModel.containsRequiredField()) {
                // The label is added only when the form model has a non-null errorMessage.
                formPresenter?.formModel?.errorMessage?.let { pageView?.addRequiredTopLabel(it, themeConfig) }
            }
            createFields()
            addNavigationPageButtons()
            pageView?.addFooter(themeConfig, false)
        }

    }

    override fun buttonCancelClicked() {
        formPresenter?.buttonCancelClicked()
    }

    override fun buttonProceedClicked() {
        if (!isPageFilledCorrectly()) return

        // The default applies unless a rule matches; for example, a rule whose values contain
        // "Yes" on a field answered "Yes" replaces it with that rule's jumpTo.
        var pageToJumpTo = pageModel.defaultJumpTo
        val triggeredPageRule = getTriggeredPageRule()
        if (triggeredPageRule != null) {
            pageToJumpTo = triggeredPageRule.jumpTo
        }

        formPresenter?.buttonProceedClicked(pageToJumpTo)
    }

    override fun pickImageFromGallery() {
        formPresenter?.pickImageFromGallery()
    }

    private fun isPageFilledCorrectly(): Boolean {
        var isPageFilledCorrectly = true
        var scrollTo: ViewGroup? = null

        // Each presenter's error label follows its own validate result. The loop stops at the
        // first failure, so later fields are neither validated nor relabelled, and a page with no
        // presenters counts as filled.
        for (fieldPresenter in fieldPresenters) {
            isPageFilledCorrectly = fieldPresenter.validate()
            fieldPresenter.showErrorLabel(!isPageFilledCorrectly)
            if (!isPageFilledCorrectly) {
                scrollTo = fieldPresenter.fieldView as ViewGroup?
                break
            }
        }

        scrollTo?.let { pageView?.smoothScrollTo(it) }
        return isPageFilledCorrectly
    }

    private fun addNavigationPageButtons() {
        val formModel = formPresenter?.formModel
        // Comparing with true also covers a missing form model, in which case no navigation
        // buttons are added.
        if (formModel?.areDefaultNavigationButtonsVisible() == true) {
            pageView?.initializeNavigationPageButtonLayout(themeConfig.colors.accent)

            pageView?.addNavigationButtonCancel(formModel.textButtonClose, themeConfig)

            // Otherwise the button text is the continueText of the first CONTINUE field, each such
            // field being cast to ButtonModel, or textButtonNext when there is no such field or
            // its text is null.
            if (pageModel.shouldShowSubmitButton()) {
                pageView?.addNavigationButtonContinue(formModel.textButtonSubmit, themeConfig)
            } else {
                val buttonContinueText = pageModel.fields
                        .asSequence()
                        .filter { it.fieldType === FieldType.CONTINUE }
                        .map { it as ButtonModel }
                        .firstOrNull()
                        ?.continueText ?: formModel.textButtonNext
                pageView?.addNavigationButtonContinue(buttonContinueText, themeConfig)
            }
        }
    }

    private fun addLastPageButtons() {
        val formModel = formPresenter?.formModel
        if (formModel?.areDefaultNavigationButtonsVisible() == true) {
            // The closing page gets only the close button, under the fixed id
            // ub_page_last_button_cancel.
            pageView?.addLastPageButton(R.id.ub_page_last_button_cancel, formModel.textButtonClose, themeConfig)
        }
    }
}
