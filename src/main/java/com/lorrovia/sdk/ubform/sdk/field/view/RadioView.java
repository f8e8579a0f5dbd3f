/*
 * Shows a choice field as a group of themed radio buttons, one for each option. Each button's id
 * is the option's zero-based index and its tag is the option's value. Checking a button sends that
 * value to the presenter. A stored selection is restored by checking the button whose id matches
 * the presenter's index. refreshView clears the check.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.contract.RadioContract;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.RadioPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

/**
 * View for a radio button field
 */
public class RadioView extends FieldView<RadioPresenter> implements RadioContract.View, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;

    public RadioView(@NonNull final Context context, @NonNull final RadioPresenter field) {
        super(context, field);
    }

    @Override
    protected void buildSpecialisedView() {
        setupRadio();
        restoreRadioState();
    }

    @Override
    public void refreshView() {
        if (isCreated) {
            // clearCheck reports a check change, so the listener is detached to keep the clearing
            // from reaching the presenter.
            mRadioGroup.setOnCheckedChangeListener(null);
            mRadioGroup.clearCheck();
            mRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
        // checkedId is the option index given in createRadioButton, and the tag holds the option's
        // value string.
        RadioButton radioButton = findViewById(checkedId);
        mFieldPresenter.fieldUpdate((String) radioButton.getTag());
    }

    private void setupRadio() {
        mRadioGroup = new RadioGroup(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.field_view_radio_icon_margin);
        // The negative left margin pulls the group left by the radio icon margin dimension.
        layoutParams.setMargins(-margin, 0, 0, 0);
        mRadioGroup.setLayoutParams(layoutParams);
        // The listener is set before the buttons are added and before restoreRadioState, so the
        // restore's check call also sends the stored value to the presenter.
        mRadioGroup.setOnCheckedChangeListener(this);
        addRadioButtons();
        mRootView.addView(mRadioGroup);
    }

    private void addRadioButtons() {
        // The first matching state wins, so disabled buttons are tinted black and enabled ones use
        // the theme accent.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                Color.BLACK,
                mTheme.getColors().getAccent()
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // Counts from zero, so the first option gets id 0 and the second gets id 1.
        int idx = 0;
        for (Option opt : mFieldPresenter.getOptions()) {
            RadioButton radioButton = createRadioButton(opt, idx++, colorStateList);
            mRadioGroup.addView(radioButton);
        }
    }

    private RadioButton createRadioButton(@NonNull final Option opt, final int id, @NonNull final ColorStateList colorStateList) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setText(opt.getTitle());
        radioButton.setId(id);
        radioButton.setTag(opt.getValue());
        radioButton.setTypeface(mTheme.getFonts().getRegularFont());
        radioButton.setTextColor(mTheme.getColors().getText());
        radioButton.setTextSize(mTheme.getFonts().getTextSize());
        // Button tint lists need API 21, so older devices keep the default button colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(colorStateList);
        }
        return radioButton;
    }

    private void restoreRadioState() {
        // -1 means no stored selection; any other value equals a button id.
        int index = mFieldPresenter.getSelectedIndexFromSelectedValue();
        if (index != -1) {
            mRadioGroup.check(index);
        }
    }
}
