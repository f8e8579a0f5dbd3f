package com.lorrovia.sdk.ubform.sdk.field.view.common

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.field.contract.common.FieldTextViewContract
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

/**
 * This class provides the basis for any non-smiley type, a view with a text (EditText) field
 * used to get the user input in an open text view.
 * It creates the Edit text with the proper styling and logic for shared TextField in the sdk.
 *
 * @param context app context.
 * @param fieldPresenter basic field presenter.
 */
abstract class FieldTextView<P : FieldPresenter<*, String>>(context: Context, fieldPresenter: P)
    : FieldView<P>(context, fieldPresenter), FieldTextViewContract, ElementBorderBackgroundCreator {

    /**
     * Lazy, so the box is built on first use, after textWatcher below has been set during
     * construction.
     */
    private val textBox: EditText by lazy {
        val theme: UbInternalTheme = this@FieldTextView.theme

        val textBox = EditText(context)
        // Add styling to the Edit text
        textBox.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        textBox.addTextChangedListener(textWatcher)

        val padding = context.resources.getDimensionPixelSize(R.dimen.ub_element_text_area_text_padding)
        textBox.setPadding(padding, padding, padding, padding)

        textBox.setHintTextColor(theme.colors.hint)
        textBox.setTextColor(theme.colors.text)
        // The cursor tint is only applied from Lollipop up; older versions keep the default cursor
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FieldViewUtil.setCursorDrawableColor(context, textBox, theme.colors.accent)
        }

        textBox.background = createElementBorderBackground(theme, context)

        // vertically text align center
        textBox.gravity = Gravity.CENTER_VERTICAL
        textBox.textSize = theme.fonts.textSize
        textBox.typeface = theme.typefaceRegular

        textBox
    }

    private val textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            fieldPresenter.fieldUpdate(s.toString())
        }
    }

    /**
     * Pass a text input and let the user specialise the view as needed.
     *
     * @param textInput edit text view used to get input.
     */
    protected abstract fun customizeTextInput(textInput: EditText)

    /**
     * Pass a text input and let the user restore previous
     * models and logic if any exist.
     *
     * @param textInput edit text view used to get input.
     */
    protected abstract fun restorePreviousValue(textInput: EditText)

    override fun refreshView() {
        // Before the view is created this does nothing, so the lazy box is not built just to be
        // cleared.
        if(isCreated) {
            // The watcher is detached while clearing, so the empty string is never sent to
            // fieldUpdate.
            textBox.removeTextChangedListener(textWatcher)
            textBox.setText("")
            textBox.addTextChangedListener(textWatcher)
        }
    }

    override fun buildSpecialisedView() {
        customizeTextInput(textBox)
        rootView.addView(textBox)
        // Runs after the watcher is attached and the box is added, so restored text reaches the
        // presenter through fieldUpdate.
        restorePreviousValue(textBox)
    }

    override fun focusTextField() {
        textBox.requestFocus()
        // Moves the cursor to the end of any existing text.
        textBox.setSelection(textBox.text.length)
    }

}
