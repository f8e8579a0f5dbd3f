/*
 * Presents a header field that only shows text: the text is read from the model's field value, and
 * updates from the view are ignored, so nothing is stored or sent to the page presenter.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.contract.HeaderContract;
import com.lorrovia.sdk.ubform.sdk.field.model.HeaderModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

public class HeaderPresenter extends FieldPresenter<HeaderModel, String> implements HeaderContract.Presenter {

    public HeaderPresenter(HeaderModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull String value) {
        //no-op, not a UI field without value
    }

    @Override
    public String getHeaderText() {
        return getFieldModel().getFieldValue();
    }
}
