/*
 * Shows a choice field as a themed drop-down spinner. The first entry is the presenter's
 * empty-value label and each option title follows it, so an option's spinner position is its index
 * plus one. Building creates and fills the spinner, then restores any stored selection. Later user
 * picks go to the presenter as raw spinner positions. refreshView returns the spinner to the
 * presenter's default index.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.customViews.MaterialSpinner;
import com.lorrovia.sdk.ubform.sdk.field.contract.PickerContract;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends FieldView<PickerPresenter> implements PickerContract.View, AdapterView.OnItemSelectedListener {

    private MaterialSpinner mSpinner;
    /**
     * Stays false until the first onItemSelected callback, which is the one the spinner fires for
     * its initial selection when it is created.
     */
    private boolean isSpinnerInitialised;

    public PickerView(@NonNull final Context context, @NonNull final PickerPresenter field) {
        super(context, field);
    }

    @Override
    protected void buildSpecialisedView() {
        addSpinner();
        restoreSelectedValue();
    }

    @Override
    public void refreshView() {
        if (isCreated) {
            // The listener is detached while the default index is applied and then reattached, so
            // the reset is not handled as a user pick.
            mSpinner.setOnItemSelectedListener(null);
            mSpinner.setSelection(mFieldPresenter.getDefaultValueIndex());
            mSpinner.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //This check is needed to prevent the spinner from calling onItemSelected at creation
        if (isSpinnerInitialised) {
            mSpinner.requestFocus();
            // Child 0 of the spinner is the view that shows the current selection, and it is
            // restyled with the theme's text colour and regular font.
            View selected = parent.getChildAt(0);
            if (selected != null && selected instanceof TextView) {
                ((TextView) selected).setTextColor(mTheme.getColors().getText());
                ((TextView) selected).setTypeface(mTheme.getFonts().getRegularFont());
            }
            // The position counts the empty-value entry, so with options A and B, choosing B sends
            // 2.
            mFieldPresenter.fieldUpdate(position);
        }
        // The flag is set after the check, so only the creation-time callback is skipped and every
        // later one is forwarded.
        isSpinnerInitialised = true;
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    private void addSpinner() {
        mSpinner = new MaterialSpinner(getContext(), mTheme);
        mSpinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSpinner.setBackgroundColor(mTheme.getColors().getBackground());
        ArrayList<String> listItems = new ArrayList<>();
        // Position 0 holds the empty-value label, and options fill positions 1 to n in presenter
        // order.
        listItems.add(mFieldPresenter.getStringForEmptyValueSelected());
        for (Option opt : mFieldPresenter.getOptions()) {
            listItems.add(opt.getTitle());
        }
        mSpinner.setOnItemSelectedListener(this);
        FieldViewPickerAdapter dataAdapter = new FieldViewPickerAdapter(getContext(), listItems, mTheme);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(dataAdapter);
        // After the adapter, which resets the selection to position 0.
        mSpinner.setSelection(mFieldPresenter.getDefaultValueIndex());
        mRootView.addView(mSpinner);
    }

    /**
     * Runs after addSpinner, so a stored value overrides the default selection.
     */
    private void restoreSelectedValue() {
        int index = mFieldPresenter.getSelectedIndexFromSelectedValue();
        if (index != -1) {
            // The presenter's index is zero-based over options and -1 means nothing is stored;
            // adding one skips the empty entry, so index 1 selects position 2.
            mSpinner.setSelection(index + 1);
        }
    }

    /**
     * Applies the theme's background, text colour, font and text size to both the closed spinner
     * row and each drop-down row.
     */
    private class FieldViewPickerAdapter extends ArrayAdapter<String> {

        private final LorroviaTheme mThemeConfig;
        private final Typeface mFont;

        FieldViewPickerAdapter(final Context context, final List<String> spinnerItems, final LorroviaTheme theme) {
            super(context, android.R.layout.simple_spinner_item, spinnerItems);
            mThemeConfig = theme;
            // The font is read once here; if it is null, styleView keeps the row's default
            // typeface.
            mFont = mThemeConfig.getFonts().getRegularFont();
        }

        @Override
        @NonNull
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            // The cast works because the platform spinner item layouts used here have a TextView
            // as their root.
            TextView currentItemView = (TextView) super.getView(position, convertView, parent);
            styleView(currentItemView);
            return currentItemView;
        }

        @NonNull
        @Override
        public View getDropDownView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            TextView optionItemsView = (TextView) super.getDropDownView(position, convertView, parent);
            styleView(optionItemsView);
            return optionItemsView;
        }

        private void styleView(@NonNull final TextView view) {
            view.setBackgroundColor(mThemeConfig.getColors().getBackground());
            view.setTextColor(mThemeConfig.getColors().getText());
            if (mFont != null) {
                view.setTypeface(mFont);
            }
            view.setTextSize(mThemeConfig.getFonts().getTextSize());
        }
    }
}
