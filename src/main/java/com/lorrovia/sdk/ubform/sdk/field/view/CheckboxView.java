/*
 * Renders a multiple-choice field as one themed CheckBox per presenter option and reports the
 * ticked option values back to the presenter. Building the view creates the boxes, each tagged
 * with its option value, then re-ticks those whose value is in the presenter's stored list. Every
 * click collects the tags of all ticked boxes in display order and sends that whole list through
 * fieldUpdate, so the presenter receives the full selection rather than a single change.
 * refreshView unticks every box without calling the presenter.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.contract.CheckboxContract;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.CheckboxPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

import java.util.ArrayList;
import java.util.LinkedList;

public class CheckboxView extends FieldView<CheckboxPresenter> implements CheckboxContract.View, View.OnClickListener {
    /**
     * Boxes in the same order as the presenter's options; null until addInputs runs.
     */
    private ArrayList<CheckBox> mCheckboxes;

    public CheckboxView(final Context context, CheckboxPresenter fieldPresenterCheckbox) {
        super(context, fieldPresenterCheckbox);
    }

    @Override
    protected void buildSpecialisedView() {
        addInputs();
        // Must follow addInputs, because restoring looks the stored values up among the created
        // boxes.
        restoreCheckedValues();
    }

    @Override
    public void refreshView() {
        // Guards the loop, since mCheckboxes is null until buildSpecialisedView has run.
        if (isCreated) {
            for (CheckBox checkbox : mCheckboxes) {
                checkbox.setOnClickListener(null);
                checkbox.setChecked(false);
                checkbox.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Example: options a, b, c with a and c ticked send [a, c]; unticking every box sends an
        // empty list.
        LinkedList<String> checkboxValues = new LinkedList<>();
        for(CheckBox checkbox : mCheckboxes) {
            if(checkbox.isChecked()) {
                checkboxValues.add((String) checkbox.getTag());
            }
        }
        mFieldPresenter.fieldUpdate(checkboxValues);
    }

    private void addInputs() {
        mCheckboxes = new ArrayList<>();
        Context context = getContext();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //Add left margin to cancel checkbox own margin.
        int margin = getResources().getDimensionPixelSize(R.dimen.field_view_checkbox_icon_margin);
        layoutParams.setMargins(-margin, 0, 0, 0);

        // States are matched in order, so a box that is not enabled gets black and an enabled one
        // the theme accent.
        ColorStateList colorStateList = new ColorStateList(
            new int[][]{
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_enabled} //enabled
            },
            new int[]{
                Color.BLACK, //disabled
                mTheme.getColors().getAccent() //enabled
            }
        );
        for (Option opt : mFieldPresenter.getOptions()) {
            CheckBox button = createCheckbox(opt, layoutParams, colorStateList, context);
            mRootView.addView(button);
            mCheckboxes.add(button);
        }
    }

    private CheckBox createCheckbox(@NonNull Option opt, @NonNull LinearLayout.LayoutParams param, @NonNull ColorStateList colorStateList, @NonNull Context context) {
        CheckBox checkbox = new CheckBox(context);
        checkbox.setText(opt.getTitle());
        // The tag carries the option value that onClick collects and restoreCheckedValues compares
        // against.
        checkbox.setTag(opt.getValue());
        checkbox.setTextSize(mTheme.getFonts().getTextSize());
        checkbox.setLayoutParams(param);
        checkbox.setOnClickListener(this);
        checkbox.setTypeface(mTheme.getFonts().getRegularFont());
        checkbox.setTextColor(mTheme.getColors().getText());
        // setButtonTintList exists only from Lollipop, so older devices keep the default box
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkbox.setButtonTintList(colorStateList);
        }
        return checkbox;
    }

    private void restoreCheckedValues() {
        if (mFieldPresenter.getFieldValue().isEmpty()) {
            return;
        }
        // Each stored value ticks every box whose tag equals it; a value with no matching box is
        // ignored.
        for(String value : mFieldPresenter.getFieldValue()) {
            for(CheckBox checkbox : mCheckboxes) {
                if (checkbox.getTag().equals(value)) {
                    checkbox.setChecked(true);
                }
            }
        }
    }
}
