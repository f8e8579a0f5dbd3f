/*
 * Maps a presenter's field type to the concrete view that renders it. The presenter is cast to the
 * subclass that view expects, so a presenter whose type does not match its model's field type
 * fails with a ClassCastException. Some types share a view: NPS and RATING both give a SliderView,
 * and both paragraph types give a ParagraphView. TEXT and TEXT_AREA both take a TextBoxPresenter
 * but produce different views. A type not listed in the switch is reported as a JSONException,
 * treating it as unsupported form data.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common;

import android.content.Context;
import android.support.annotation.NonNull;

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
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.CheckboxView;
import com.lorrovia.sdk.ubform.sdk.field.view.EmailView;
import com.lorrovia.sdk.ubform.sdk.field.view.HeaderView;
import com.lorrovia.sdk.ubform.sdk.field.view.MoodView;
import com.lorrovia.sdk.ubform.sdk.field.view.ParagraphView;
import com.lorrovia.sdk.ubform.sdk.field.view.PickerView;
import com.lorrovia.sdk.ubform.sdk.field.view.RadioView;
import com.lorrovia.sdk.ubform.sdk.field.view.ScreenshotView;
import com.lorrovia.sdk.ubform.sdk.field.view.SliderView;
import com.lorrovia.sdk.ubform.sdk.field.view.StarView;
import com.lorrovia.sdk.ubform.sdk.field.view.TextAreaView;
import com.lorrovia.sdk.ubform.sdk.field.view.TextBoxView;

import org.json.JSONException;

/**
 * Static factory class to build FieldViews of the indicated FieldType.
 */
public final class FieldViewFactory {

    /**
     * Only the static method is meant to be used, so the class cannot be instantiated.
     */
    private FieldViewFactory() {
        // private constructor
    }

    /**
     * Static factory method to build the right fieldView depending on the field model passed in.
     *
     * @param context        The context to create the fieldView.
     * @param fieldPresenter The fieldPresenter containing the fieldModel of this fieldView.
     * @return a fieldView.
     * @throws JSONException When the FieldType of the fieldModel is not supported.
     */
    @NonNull
    public static FieldView buildFieldView(@NonNull Context context, @NonNull FieldPresenter fieldPresenter) throws JSONException {
        // The switch is on an enum, so a null field type throws a NullPointerException before any
        // case is checked.
        FieldType fieldType = fieldPresenter.getFieldModel().getFieldType();
        switch (fieldType) {
            case CHECKBOX:
                // Each cast is checked at runtime. If the presenter's class does not match the
                // field type, the call throws ClassCastException instead of returning a view.
                return new CheckboxView(context, (CheckboxPresenter) fieldPresenter);
            case CHOICE:
                return new PickerView(context, (PickerPresenter) fieldPresenter);
            case EMAIL:
                return new EmailView(context, (EmailPresenter) fieldPresenter);
            case MOOD:
                return new MoodView(context, (MoodPresenter) fieldPresenter);
            case PARAGRAPH:
            case PARAGRAPH_WITH_TITLE:
                return new ParagraphView(context, (ParagraphPresenter) fieldPresenter);
            case RADIO:
                return new RadioView(context, (RadioPresenter) fieldPresenter);
            case NPS:
            case RATING:
                // Both scale types share SliderView. Any difference between NPS and RATING must
                // come from the presenter or its model.
                return new SliderView(context, (SliderPresenter) fieldPresenter);
            case STAR:
                return new StarView(context, (StarPresenter) fieldPresenter);
            case TEXT:
                return new TextBoxView(context, (TextBoxPresenter) fieldPresenter);
            case TEXT_AREA:
                // The same presenter class serves TEXT and TEXT_AREA. Only the view class differs
                // between the two.
                return new TextAreaView(context, (TextBoxPresenter) fieldPresenter);
            case HEADER:
                return new HeaderView(context, (HeaderPresenter) fieldPresenter);
            case SCREENSHOT:
                return new ScreenshotView(context, (ScreenshotPresenter) fieldPresenter);
            default:
                // Every enum constant without a case ends here, including any constant added to
                // FieldType later. The message includes the type's getType() string.
                throw new JSONException("Unknown field type: " + fieldType.getType());
        }
    }
}
