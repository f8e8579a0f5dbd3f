package com.lorrovia.sdk.ubform.sdk.field.view

import android.content.Context
import android.widget.EditText

import com.lorrovia.sdk.ubform.sdk.field.contract.TextContract
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldTextView

class TextBoxView(context: Context, presenter: TextBoxPresenter) : FieldTextView<TextBoxPresenter>(context, presenter), TextContract.View {

    override fun customizeTextInput(textInput: EditText) {
        textInput.hint = fieldPresenter.placeholder
        textInput.setSingleLine(true)
    }

    /**
     * Only restores when customValidation() passes. setText fires the field's text watcher, so the
     * presenter gets fieldUpdate with the restored text.
     */
    override fun restorePreviousValue(textInput: EditText) {
        // Restore value if any
        if (fieldPresenter.customValidation()) {
            textInput.setText(fieldPresenter.inputText)
        }
    }

}
