package com.lorrovia.sdk.ubform.sdk.banner.presenter

import android.text.TextUtils
import android.widget.Button
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.banner.BannerInterface
import com.lorrovia.sdk.ubform.sdk.field.model.ButtonModel
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.page.presenter.BasePagePresenter
import com.lorrovia.sdk.ubform.sdk.rule.RulePageModel
import com.lorrovia.sdk.ubform.utils.ext.opaque
import java.util.ArrayList

class BannerPresenter(pageModel: PageModel, themeConfig: LorroviaTheme,
                      private val mBannerInterface: BannerInterface) : BasePagePresenter() {

    private var mContinueButton: Button? = null

    init {
        this.pageModel = pageModel
        this.themeConfig = themeConfig
        this.fieldPresenters = ArrayList()
    }

    override fun getLayoutResource(): Int {
        return R.layout.view_banner
    }

    override fun populateView() {
        pageView.createPageLayout(themeConfig.colors.background)
        createFields()
        addNavigationPageButtons()
    }

    private fun addNavigationPageButtons() {
        pageView.initializeNavigationPageButtonLayout()
        for (fieldModel in pageModel.fields.filter { it.fieldType == FieldType.CONTINUE }) {
            val button = fieldModel as ButtonModel
            val buttonTextCancel = button.cancelText
            if (!TextUtils.isEmpty(buttonTextCancel)) {
                pageView.addNavigationButtonCancel(buttonTextCancel, themeConfig)
            }
            val buttonTextContinue = button.continueText
            if (!TextUtils.isEmpty(buttonTextContinue)) {
                // If continueText is empty, mContinueButton stays null, and fieldChanged then
                // proceeds as soon as a value is set.
                mContinueButton = pageView.addNavigationButtonContinue(buttonTextContinue, themeConfig)
            }

            // This runs after the continue button is assigned, so a required field that is still
            // invalid starts with that button disabled.
            configureButtons()
        }
    }

    private fun configureButtons() {
        // The first field's validity decides the continue button's state. This only runs from the
        // loop over CONTINUE fields, so the list is never empty here.
        val fieldModel = pageModel.fields[0]
        if (fieldModel.isRequired && !fieldModel.isFieldValid) {
            disableButton(mContinueButton)
        }
    }

    private fun enableButton(button: Button?) {
        button?.let {
            button.isEnabled = true
            button.setTextColor(themeConfig.colors.accent)
        }
    }

    private fun disableButton(button: Button?) {
        button?.let {
            button.isEnabled = false
            val opaqueAccentColor = themeConfig.colors.accent.opaque(0.5f)
            button.setTextColor(opaqueAccentColor)
        }
    }

    override fun buttonCancelClicked() {
        mBannerInterface.cancel()
    }

    override fun buttonProceedClicked() {
        var pageNameToJumpTo = pageModel.defaultJumpTo
        // A triggered rule's jumpTo overrides the page's defaultJumpTo.
        val rulePageModel: RulePageModel? = getTriggeredPageRule()
        if (rulePageModel != null) {
            pageNameToJumpTo = rulePageModel.jumpTo
        }
        mBannerInterface.proceed(pageNameToJumpTo)
    }

    override fun pickImageFromGallery() {}

    override fun fieldChanged(fieldId: String, fieldType: FieldType, fieldValues: List<String>) {
        super.fieldChanged(fieldId, fieldType, fieldValues)
        if (hasFieldAtLeastOneValueSet(fieldValues)) {
            val field = pageModel.fields[0]
            // A field that is not required never had its button disabled, so there is nothing to
            // re-enable.
            if (field.isRequired) {
                enableButton(mContinueButton)
            }
            // Without a continue button the banner proceeds as soon as a value is set
            if (mContinueButton == null) {
                buttonProceedClicked()
            }
        }
    }

    private fun hasFieldAtLeastOneValueSet(fieldValue: List<String>): Boolean {
        // Only the first value counts. An empty list or an empty first string means unset.
        return fieldValue.isNotEmpty() && fieldValue[0].isNotEmpty()
    }
}
