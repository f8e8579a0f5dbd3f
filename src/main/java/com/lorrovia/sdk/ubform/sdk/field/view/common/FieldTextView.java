/*
 * Base for form fields that take free text in a single EditText, which is created in the
 * constructor and styled and attached to the root view later. buildSpecialisedView first adds the
 * box through addTextInput and then calls restorePreviousValue, which subclasses supply. One
 * TextWatcher instance is shared by both methods. It reports the whole current text to the
 * presenter after each edit. refreshView clears the box with that watcher detached, so the
 * clearing is not reported.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;

public abstract class FieldTextView<P extends FieldPresenter> extends FieldView<P> {

    protected final EditText mTxtBox;

    protected final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //no implementation
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //no implementation
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends the full current text, not the changed span, on every edit. Deleting the last
            // character therefore reports an empty string.
            mFieldPresenter.fieldUpdate(s.toString());
        }
    };

    public FieldTextView(Context context, P fieldPresenter) {
        super(context, fieldPresenter);
        mTxtBox = new EditText(getContext());
    }

    @Override
    public void refreshView() {
        if (isCreated) {
            // Removing the watcher first keeps setText("") from calling fieldUpdate with an empty
            // value. The same instance is re-added afterwards, so the presenter keeps receiving
            // edits.
            mTxtBox.removeTextChangedListener(mTextWatcher);
            mTxtBox.setText("");
            mTxtBox.addTextChangedListener(mTextWatcher);
        }
    }

    @Override
    protected void buildSpecialisedView() {
        addTextInput();
        // Runs after addTextInput, so the box is already in the layout with its watcher attached
        // when a previous value is restored.
        restorePreviousValue();
    }

    /*
    Used to restore the value previously set in field model.
     */
    protected abstract void restorePreviousValue();

    /**
     * Add text box input. Specific configure calls can be overriden for specific implemntation purposes (e.g. mail address).
     */
    protected void addTextInput() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is the negative of this dimension, so the box is shifted left by that
        // many pixels. For example, a 4px dimension gives margins of (-4, 0, 0, 0).
        final int margin = getResources().getDimensionPixelSize(R.dimen.field_view_email_margin);
        layoutParams.setMargins(
                -margin, 0, 0, 0);
        mTxtBox.setLayoutParams(layoutParams);
        mTxtBox.setHintTextColor(mTheme.getColors().getHint());
        mTxtBox.setTextColor(mTheme.getColors().getText());
        mTxtBox.setGravity(Gravity.CENTER_VERTICAL);
        // The cursor colour is tinted only on API 21 and above. Older versions keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FieldViewUtil.setCursorDrawableColor(getContext(), mTxtBox, mTheme.getColors().getAccent());
        }
        mTxtBox.setTypeface(mTheme.getFonts().getRegularFont());
        // SRC_IN keeps the background drawable's shape but paints it in the theme accent colour.
        mTxtBox.getBackground().setColorFilter(mTheme.getColors().getAccent(),
                PorterDuff.Mode.SRC_IN);
        mTxtBox.setTextSize(mTheme.getFonts().getTextSize());
        // This is the only place in addTextInput that attaches the watcher.
        mTxtBox.addTextChangedListener(mTextWatcher);

        mRootView.addView(mTxtBox);
    }

}
