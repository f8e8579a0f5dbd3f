/*
 * Multi-line text field built on the shared text input. It sets the presenter's placeholder as the
 * hint and turns off single-line mode. The presenter's stored text is put back only when its
 * custom validation passes.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.TextContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldTextView;

/**
 * View for a multiple-line text field.
 */
public class TextAreaView extends FieldTextView<TextBoxPresenter> implements TextContract.View {

    public TextAreaView(@NonNull final Context context, @NonNull final TextBoxPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void addTextInput() {
        super.addTextInput();
        mTxtBox.setHint(mFieldPresenter.getPlaceholder());
        mTxtBox.setSingleLine(false);
    }

    @Override
    protected void restorePreviousValue() {
        // When customValidation returns false, the text box is left as it was built.
        if (mFieldPresenter.customValidation()) {
            mTxtBox.setText(mFieldPresenter.getInputText());
        }
    }
}
