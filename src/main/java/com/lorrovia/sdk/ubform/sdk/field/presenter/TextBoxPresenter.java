/*
 * Connects a free-text input field to its model: each edit is stored and reported to the page
 * presenter, and the view reads the placeholder, the current text and the validity back from the
 * model.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.TextContract;
import com.lorrovia.sdk.ubform.sdk.field.model.TextBoxModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.Collections;

public class TextBoxPresenter extends FieldPresenter<TextBoxModel, String> implements TextContract.Presenter {

    public TextBoxPresenter(TextBoxModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull String value) {
        getFieldModel().setFieldValue(value);
        // Sent as a one-element list because fieldChanged takes a list of strings.
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), Collections.singletonList(String.valueOf(value)));
    }

    @Override
    public String getPlaceholder() {
        return getFieldModel().getPlaceholder();
    }

    @Override
    public boolean customValidation() {
        // Validity comes entirely from the model.
        return getFieldModel().isFieldValid();
    }

    @Override
    public String getInputText() {
        return getFieldModel().getFieldValue();
    }

}
