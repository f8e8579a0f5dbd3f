/*
 * Presents a read-only paragraph field: the text comes from the model's field value, the model
 * also says whether that text is HTML, and updates from the view are dropped.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorrovia.sdk.ubform.sdk.field.contract.ParagraphContract;
import com.lorrovia.sdk.ubform.sdk.field.model.ParagraphModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

public class ParagraphPresenter extends FieldPresenter<ParagraphModel, String> implements ParagraphContract.Presenter {

    public ParagraphPresenter(ParagraphModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull String value) {
        //no-op, not a UI field without user input
    }

    @Override
    public boolean needToHideTitle() {
        // The title is hidden for the PARAGRAPH type whatever its text, and for any other type
        // handled here only when the title is empty.
        return getFieldModel().getFieldType().equals(FieldType.PARAGRAPH) || TextUtils.isEmpty(getFieldTitle());
    }

    @Override
    public boolean isHtml() {
        return getFieldModel().isHtml();
    }

    @Override
    public String getParagraphText() {
        return getFieldModel().getFieldValue();
    }
}
