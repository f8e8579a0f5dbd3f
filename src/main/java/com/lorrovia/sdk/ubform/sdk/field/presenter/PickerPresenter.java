/*
 * Drives a drop-down picker whose positions start with an empty entry at 0, followed by the
 * model's options at 1..n. The model stores the selected position, while the page presenter
 * receives the chosen option's value.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.PickerContract;
import com.lorrovia.sdk.ubform.sdk.field.model.PickerModel;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.ArrayList;
import java.util.List;

public class PickerPresenter extends FieldPresenter<PickerModel, Integer> implements PickerContract.Presenter {

    public PickerPresenter(PickerModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull Integer itemSelectedPosition) {
        getFieldModel().setFieldValue(itemSelectedPosition);
        String value = "";
        // Position p maps to option p-1: with options [a, b, c], position 2 sends b's value.
        // Position 0 or any position past the end of the list sends an empty string instead.
        if (itemSelectedPosition > 0 && itemSelectedPosition <= getFieldModel().getOptions().size()) {
            value = getFieldModel().getOptions().get(itemSelectedPosition - 1).getValue();
        }
        // The value is always sent as a one-element list, even when it is empty.
        ArrayList<String> arrayValues = new ArrayList<>();
        arrayValues.add(value);
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), arrayValues);
    }

    @Override
    public List<Option> getOptions() {
        return getFieldModel().getOptions();
    }

    @Override
    public String getStringForEmptyValueSelected() {
        return getFieldModel().getEmptyValue();
    }

    @Override
    public int getSelectedIndexFromSelectedValue() {
        return getFieldModel().getFieldValue();
    }

    @Override
    public int getDefaultValueIndex() {
        String defaultValue = getFieldModel().getDefaultValue();
        List<Option> options = getFieldModel().getOptions();
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            if(option.getValue().equals(defaultValue)){
                //We move the index value by 1 because of the null option added at the start.
                return i+1;
            }
        }
        // No option matches the default value, so the empty entry at position 0 is selected.
        return 0;
    }
}
