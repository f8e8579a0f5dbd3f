/*
 * Connects an email input field to its model: each edit is stored and reported to the page
 * presenter, and the view reads the placeholder, the current text and the validity from the model.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.EmailContract;
import com.lorrovia.sdk.ubform.sdk.field.model.EmailModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.Collections;

public class EmailPresenter extends FieldPresenter<EmailModel, String> implements EmailContract.Presenter {

    public EmailPresenter(EmailModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull String value) {
        getFieldModel().setFieldValue(value);
        // fieldChanged takes a list of strings, so the single email is sent as a one-element list.
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), Collections.singletonList(String.valueOf(value)));
    }

    @Override
    public String getPlaceholder() {
        return getFieldModel().getPlaceholder();
    }

    @Override
    public boolean customValidation() {
        // Validity is whatever the model reports; no extra check is done here.
        return getFieldModel().isFieldValid();
    }

    @Override
    public String getEmailText() {
        return getFieldModel().getFieldValue();
    }
}
