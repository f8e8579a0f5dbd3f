/*
 * Backs a checkbox field: the view reports the selected entries as a list of strings, which is
 * stored in the field model and forwarded to the page presenter. The view reads the options and
 * the current selection back from the same model.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorrovia.sdk.ubform.sdk.field.contract.CheckboxContract;
import com.lorrovia.sdk.ubform.sdk.field.model.CheckboxModel;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.List;

/**
 * Presenter used for checkbox fields
 */
@SuppressWarnings("TypeMayBeWeakened")
public class CheckboxPresenter extends FieldPresenter<CheckboxModel, List<String>> implements CheckboxContract.Presenter {

    public CheckboxPresenter(CheckboxModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull List<String> value) {
        getFieldModel().setFieldValue(value);
        // The list is passed to the page as received, with no wrapping into a one-element list as
        // the single-value presenters do.
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), value);
    }

    @Override
    public List<Option> getOptions() {
        return getFieldModel().getOptions();
    }

    @Nullable
    @Override
    public List<String> getFieldValue() {
        // May be null, so the view has to handle a field with no stored selection.
        return getFieldModel().getFieldValue();
    }

}
