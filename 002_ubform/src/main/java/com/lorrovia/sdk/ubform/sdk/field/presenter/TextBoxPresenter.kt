package com.lorrovia.sdk.ubform.sdk.field.presenter

import com.lorrovia.sdk.ubform.sdk.field.contract.TextContract
import com.lorrovia.sdk.ubform.sdk.field.model.TextBoxModel
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract

class TextBoxPresenter(fieldModel: TextBoxModel, pagePresenter: PageContract.Presenter) :
    FieldPresenter<TextBoxModel, String>(fieldModel, pagePresenter), TextContract.Presenter {

    override val placeholder: String?
        get() {
            return fieldModel.placeholder
        }

    override val inputText: String?
        get() {
            return fieldModel.fieldValue
        }

    override fun fieldUpdate(newValue: String) {
        fieldModel.fieldValue = newValue
        // The page contract takes a list of values, so the single text answer is sent as a
        // one-element list.
        mPagePresenter.fieldChanged(fieldModel.id, fieldModel.fieldType, listOf(newValue))
    }

    /**
     * Validity comes from the model's own check rather than from this presenter.
     */
    override fun customValidation(): Boolean {
        return fieldModel.isFieldValid
    }
}
