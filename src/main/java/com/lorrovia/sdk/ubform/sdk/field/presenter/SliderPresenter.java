/*
 * Drives a slider field in two modes taken from the model. In NPS mode the stored value is shown
 * as-is on a 0 to 10 range; in non-NPS mode the stored value is zero-based and shown plus one.
 * Updates store the integer and report it to the page presenter as a one-element string list.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.lorrovia.sdk.ubform.sdk.field.contract.SliderContract;
import com.lorrovia.sdk.ubform.sdk.field.model.SliderModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.Collections;

public class SliderPresenter extends FieldPresenter<SliderModel, Integer> implements SliderContract.Presenter {

    /**
     * Shown as the label when the model holds no valid value; mMaxValueNps is also the NPS maximum
     * and the fallback for a missing scale. The setters below let tests change all three.
     */
    private int mMinValueNotNps = 1;
    private int mMinValueNps = 0;
    private int mMaxValueNps = 10;

    public SliderPresenter(SliderModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull Integer value) {
        getFieldModel().setFieldValue(value);
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), Collections.singletonList(String.valueOf(value)));
    }

    @Override
    public String getTextLow() {
        return getFieldModel().getLow();
    }

    @Override
    public String getTextHigh() {
        return getFieldModel().getHigh();
    }

    @Override
    public int getProgress() {
        // An invalid value puts the slider at position 0.
        return getFieldModel().isFieldValid() ? getFieldModel().getFieldValue() : 0;
    }

    @Override
    public int getRatingMaxValue() {
        int result = mMaxValueNps;
        if (!getFieldModel().isNPS()) {
            int scale = getFieldModel().getScale();
            // Non-NPS ranges are zero-based: a scale of 5 gives a maximum of 4, and a missing or
            // zero scale gives mMaxValueNps - 1, which is 9 by default.
            result = scale > 0 ? scale - 1 : mMaxValueNps - 1;
        }
        return result;
    }

    @Override
    public String getLabelProgressText() {
        if (getFieldModel().isFieldValid()) {
            int progress = getFieldModel().getFieldValue();
            if (!getFieldModel().isNPS()) {
                // Converts the zero-based position back to the one-based number shown: a stored 0
                // is labelled "1".
                progress++;
            }
            return String.valueOf(progress);
        }
        int nullValue = mMinValueNps;
        if (!getFieldModel().isNPS()) {
            nullValue = mMinValueNotNps;
        }
        return String.valueOf(nullValue);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void setMaxValueNps(int mMaxValueNps) {
        this.mMaxValueNps = mMaxValueNps;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void setMinValueNps(int mMinValueNps) {
        this.mMinValueNps = mMinValueNps;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void setMinValueNotNps(int mMinValueNotNps) {
        this.mMinValueNotNps = mMinValueNotNps;
    }
}
