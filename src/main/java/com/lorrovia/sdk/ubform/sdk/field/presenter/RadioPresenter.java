/*
 * Radio fields store their single chosen value as a one-item list in the field model and report
 * each change to the page presenter. getSelectedIndexFromSelectedValue maps the stored value back
 * to an option position for the view.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.RadioContract;
import com.lorrovia.sdk.ubform.sdk.field.model.RadioModel;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.Collections;
import java.util.List;

/**
 * Presenter used for radio button fields; the view reports the chosen option's value.
 */
public class RadioPresenter extends FieldPresenter<RadioModel, String> implements RadioContract.Presenter {

    public RadioPresenter(RadioModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull String value) {
        // Wrapped in a one-item list because both the model and the page presenter take the value
        // as a list of strings, so "b" becomes ["b"].
        List<String> values = Collections.singletonList(value);
        getFieldModel().setFieldValue(values);
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), values);
    }

    @Override
    public List<Option> getOptions() {
        return getFieldModel().getOptions();
    }

    /**
     * Returns the index of the option whose value is stored, or -1 when none is.
     */
    @Override
    public int getSelectedIndexFromSelectedValue() {
        List<String> values = getFieldModel().getFieldValue();
        List<Option> options = getOptions();
        // The first match wins. With options a, b and c and a stored ["b"], the result is 1, and
        // an empty stored list gives -1.
        for (int i = 0; i < options.size(); i++) {
            if (values.contains(options.get(i).getValue())) {
                return i;
            }
        }
        return -1;
    }
}
