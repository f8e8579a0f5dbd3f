/*
 * Spinner fixed to dropdown mode, the mode in which a popup background drawable is used, with that
 * popup painted in the theme's background colour.
 */
package com.lorrovia.sdk.ubform.customViews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.widget.Spinner;

import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;

/**
 * Dropdown spinner whose open list is drawn on the theme's background colour.
 */
public class MaterialSpinner extends Spinner {

    public MaterialSpinner(@NonNull Context context, @NonNull LorroviaTheme theme) {
        super(context, MODE_DROPDOWN);
        setPopupBackgroundDrawable(new ColorDrawable(theme.getColors().getBackground()));
    }
}
