/*
 * Drives a banner page: it builds the page layout on the card color, creates its fields, then adds
 * cancel and continue navigation buttons taken from CONTINUE-type button fields. The continue
 * button stays disabled while the first field is required and not yet valid. It is re-enabled once
 * that field reports a non-empty first value. When there is no continue button, such a value
 * change proceeds at once. Cancel and proceed go to the banner interface, and a triggered page
 * rule's target replaces the default jump.
 */
package com.lorrovia.sdk.ubform.sdk.banner.presenter

import android.widget.Button
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.banner.BannerInterface
import com.lorrovia.sdk.ubform.sdk.field.model.ButtonModel
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.page.presenter.BasePagePresenter
import com.lorrovia.sdk.ubform.utils.ext.opaque

internal class BannerPresenter(
    pageModel: PageModel,
    themeConfig: UbInternalTheme,
    private val bannerInterface: BannerInterface
) : BasePagePresenter(pageModel, themeConfig) {

    override val layoutResource = R.layout.ub_banner_content

    /**
     * Set only when a CONTINUE field has non-blank continue text; while null, fieldChanged
     * proceeds on its own.
     */
    private var continueButton: Button? = null

    /**
     * The layout must exist before fields are created, and the navigation buttons come last so
     * they can use it.
     */
    override fun populateView() {
        pageView?.createPageLayout(themeConfig.colors.card)
        createFields()
        addNavigationPageButtons()
    }

    private fun addNavigationPageButtons() {
        pageView?.initializeNavigationPageButtonLayout(-1)
        pageModel.fields.filter { it.fieldType == FieldType.CONTINUE }.map { it as ButtonModel }.forEach { fieldModel ->
            fieldModel.cancelText?.let {
                if (it.isNotBlank()) {
                    pageView?.addNavigationButtonCancel(it, themeConfig)
                }
            }
            fieldModel.continueText?.let {
                if (it.isNotBlank()) {
                    continueButton = pageView?.addNavigationButtonContinue(it, themeConfig)
                }
            }
            // Runs once per CONTINUE field, after that field's buttons are added, so it checks the
            // latest continueButton.
            configureButtons()
        }
    }

    private fun configureButtons() {
        // Only the first field decides the button state; an empty field list would throw here.
        val fieldModel: FieldModel<*> = pageModel.fields[0]
        if (fieldModel.isRequired && !fieldModel.isFieldValid) {
            disableButton(continueButton)
        }
    }

    private fun enableButton(button: Button?) {
        button?.let {
            it.isEnabled = true
            it.setTextColor(themeConfig.colors.accent)
        }
    }

    private fun disableButton(button: Button?) {
        button?.let {
            it.isEnabled = false
            it.setTextColor(themeConfig.colors.accent.opaque(0.5f))
        }
    }

    override fun buttonCancelClicked() {
        bannerInterface.cancel()
    }

    override fun buttonProceedClicked() {
        // A triggered page rule overrides the default jump target
        var namePageToJumpTo = pageModel.defaultJumpTo
        getTriggeredPageRule()?.let {
            namePageToJumpTo = it.jumpTo
        }
        bannerInterface.proceed(namePageToJumpTo)
    }

    override fun pickImageFromGallery() {}

    override fun fieldChanged(fieldId: String, fieldType: FieldType, fieldValues: List<String>) {
        super.fieldChanged(fieldId, fieldType, fieldValues)

        // For example, ["a"] passes this check, while [] or [""] leave the buttons unchanged.
        if (hasFieldAtLeastOneValueSet(fieldValues)) {
            val field = pageModel.fields[0]
            if (field.isRequired) {
                enableButton(continueButton)
            }

            // With no continue button on the page, setting any value advances the page
            // immediately.
            if (continueButton == null) {
                buttonProceedClicked()
            }
        }
    }

    private fun hasFieldAtLeastOneValueSet(fieldValues: List<String>): Boolean {
        return fieldValues.isNotEmpty() && fieldValues[0].isNotEmpty()
    }
}
