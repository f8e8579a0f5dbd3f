/*
 * Single-line text field for email addresses, built on the shared text view with an email keyboard
 * type and the presenter's placeholder as hint.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.text.InputType;

import com.lorrovia.sdk.ubform.sdk.field.contract.EmailContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.EmailPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldTextView;

public class EmailView extends FieldTextView<EmailPresenter> implements EmailContract.View {

    public EmailView(Context context, EmailPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void addTextInput() {
        super.addTextInput();
        mTxtBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mTxtBox.setHint(mFieldPresenter.getPlaceholder());
        mTxtBox.setSingleLine(true);
    }

    @Override
    protected void restorePreviousValue() {
        // The stored text is put back only when the presenter's customValidation returns true;
        // otherwise nothing is restored here.
        if (mFieldPresenter.customValidation()) {
            mTxtBox.setText(mFieldPresenter.getEmailText());
        }
    }
}
