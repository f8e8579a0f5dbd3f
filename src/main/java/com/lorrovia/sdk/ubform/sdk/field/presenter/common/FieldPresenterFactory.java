/*
 * Turns a parsed field model into the presenter that drives it, chosen by the model's FieldType.
 * The single static method switches on that type, casts the model to the concrete model class for
 * that type, and passes it with the page presenter to the new presenter's constructor. Some types
 * share a presenter: both paragraph types, both text types, and NPS with RATING. A type with no
 * case here is reported through the JSONException the method already declares, so callers handle
 * an unsupported type the same way as other parse errors.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter.common;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.model.CheckboxModel;
import com.lorrovia.sdk.ubform.sdk.field.model.EmailModel;
import com.lorrovia.sdk.ubform.sdk.field.model.HeaderModel;
import com.lorrovia.sdk.ubform.sdk.field.model.MoodModel;
import com.lorrovia.sdk.ubform.sdk.field.model.ParagraphModel;
import com.lorrovia.sdk.ubform.sdk.field.model.PickerModel;
import com.lorrovia.sdk.ubform.sdk.field.model.RadioModel;
import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotModel;
import com.lorrovia.sdk.ubform.sdk.field.model.SliderModel;
import com.lorrovia.sdk.ubform.sdk.field.model.StarModel;
import com.lorrovia.sdk.ubform.sdk.field.model.TextBoxModel;
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.CheckboxPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.EmailPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.HeaderPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.MoodPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.ParagraphPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.RadioPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.ScreenshotPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.SliderPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.StarPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import org.json.JSONException;

public class FieldPresenterFactory {

    /**
     * Private because the class is only used through its static method and is never instantiated.
     */
    private FieldPresenterFactory() {
        // Static Factory
    }

    @NonNull
    public static FieldPresenter buildFieldPresenter(@NonNull FieldModel fieldModel, @NonNull PageContract.Presenter pagePresenter) throws JSONException {
        FieldType type = fieldModel.getFieldType();
        // Each cast below relies on the model's concrete class matching the type it reports; a
        // model whose type and class disagree fails with a ClassCastException, not the
        // JSONException below. A null type throws a NullPointerException at this switch.
        switch (type) {
            case CHECKBOX:
                return new CheckboxPresenter((CheckboxModel) fieldModel, pagePresenter);
            case MOOD:
                return new MoodPresenter((MoodModel) fieldModel, pagePresenter);
            case PARAGRAPH:
            // Falls through, so both paragraph types get a ParagraphPresenter.
            case PARAGRAPH_WITH_TITLE:
                return new ParagraphPresenter((ParagraphModel) fieldModel, pagePresenter);
            case TEXT:
            case TEXT_AREA:
                return new TextBoxPresenter((TextBoxModel) fieldModel, pagePresenter);
            case CHOICE:
                return new PickerPresenter((PickerModel) fieldModel, pagePresenter);
            case EMAIL:
                return new EmailPresenter((EmailModel) fieldModel, pagePresenter);
            case RADIO:
                return new RadioPresenter((RadioModel) fieldModel, pagePresenter);
            case NPS:
            // NPS and RATING both produce a SliderPresenter over a SliderModel.
            case RATING:
                return new SliderPresenter((SliderModel) fieldModel, pagePresenter);
            case STAR:
                return new StarPresenter((StarModel) fieldModel, pagePresenter);
            case HEADER:
                return new HeaderPresenter((HeaderModel) fieldModel, pagePresenter);
            case SCREENSHOT:
                return new ScreenshotPresenter((ScreenshotModel) fieldModel, pagePresenter);
            default:
                // Reached by any enum constant without a case above; the message carries the
                // type's raw string from getType().
                throw new JSONException("Unknown field type: " + type.getType());
        }
    }

}
