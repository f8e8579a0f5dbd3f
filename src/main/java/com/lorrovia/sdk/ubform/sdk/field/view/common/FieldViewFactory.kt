/*
 * Builds the Android view that renders a form field, choosing it by the field type stored in the
 * presenter's model. The one function reads that type, casts the presenter to the concrete
 * presenter class that type expects, and builds the matching view with the given context. Several
 * field types share one view class. A type with no branch raises JSONException naming the type's
 * string.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common

import android.content.Context
import com.lorrovia.sdk.ubform.sdk.field.presenter.CheckboxPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.EmailPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.HeaderPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.MoodPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.ParagraphPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.RadioPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.ScreenshotPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.SliderPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.StarPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.CheckboxView
import com.lorrovia.sdk.ubform.sdk.field.view.EmailView
import com.lorrovia.sdk.ubform.sdk.field.view.HeaderView
import com.lorrovia.sdk.ubform.sdk.field.view.MoodView
import com.lorrovia.sdk.ubform.sdk.field.view.ParagraphView
import com.lorrovia.sdk.ubform.sdk.field.view.PickerView
import com.lorrovia.sdk.ubform.sdk.field.view.RadioView
import com.lorrovia.sdk.ubform.sdk.field.view.ScreenshotView
import com.lorrovia.sdk.ubform.sdk.field.view.SliderView
import com.lorrovia.sdk.ubform.sdk.field.view.StarView
import com.lorrovia.sdk.ubform.sdk.field.view.TextAreaView
import com.lorrovia.sdk.ubform.sdk.field.view.TextBoxView
import org.json.JSONException

/**
 * Factory for [FieldView].
 * Return an implementation of [FieldView] depending on the [FieldType] of the [FieldPresenter]
 */
@Throws(JSONException::class)
fun buildFieldView(context: Context, fieldPresenter: FieldPresenter<*, *>): FieldView<*> {
    // Each branch's `as` cast assumes the presenter's runtime class matches its model's field
    // type; if they disagree, the cast throws ClassCastException, not the declared JSONException.
    return when (fieldPresenter.fieldModel.fieldType) {
        FieldType.CHECKBOX -> CheckboxView(context, fieldPresenter as CheckboxPresenter)
        FieldType.CHOICE -> PickerView(context, fieldPresenter as PickerPresenter)
        FieldType.EMAIL -> EmailView(context, fieldPresenter as EmailPresenter)
        FieldType.MOOD -> MoodView(context, fieldPresenter as MoodPresenter)
        // Both paragraph variants go to the same view and presenter class, so any difference
        // between them has to come from the model or presenter.
        FieldType.PARAGRAPH, FieldType.PARAGRAPH_WITH_TITLE -> ParagraphView(context, fieldPresenter as ParagraphPresenter)
        FieldType.RADIO -> RadioView(context, fieldPresenter as RadioPresenter)
        // NPS and RATING share one slider view and presenter.
        FieldType.NPS, FieldType.RATING -> SliderView(context, fieldPresenter as SliderPresenter)
        FieldType.STAR -> StarView(context, fieldPresenter as StarPresenter)
        // TEXT and the TEXT_AREA branch below both take a TextBoxPresenter but build different
        // views.
        FieldType.TEXT -> TextBoxView(context, fieldPresenter as TextBoxPresenter)
        FieldType.TEXT_AREA -> TextAreaView(context, fieldPresenter as TextBoxPresenter)
        FieldType.HEADER -> HeaderView(context, fieldPresenter as HeaderPresenter)
        // Any field type not matched above reaches the else branch and throws JSONException.
        FieldType.SCREENSHOT -> ScreenshotView(context, fieldPresenter as ScreenshotPresenter)
        else -> throw JSONException("Unknown field type: ${fieldPresenter.fieldModel.fieldType.type}")
    }
}
