/*
 * Drives a star rating field, storing the chosen count in the model and reporting it to the page
 * presenter as a one-element string list.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.StarContract;
import com.lorrovia.sdk.ubform.sdk.field.model.StarModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.Collections;

public class StarPresenter extends FieldPresenter<StarModel, Integer> implements StarContract.Presenter {

    public StarPresenter(StarModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull Integer value) {
        // Values below 1 are raised to 1 in the model only; the page presenter is not told about
        // this change.
        if (value < 1) {
            getFieldModel().setFieldValue(1);
        } else {
            getFieldModel().setFieldValue(value);
            mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), Collections.singletonList(String.valueOf(value)));
        }
    }

    @Override
    public int getFieldValue() {
        return getFieldModel().getFieldValue();
    }

}
