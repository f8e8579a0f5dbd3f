/*
 * Holds static view helpers. The one here tints an EditText's text cursor with a given colour
 * where the platform lets the cursor drawable be set, and leaves the cursor untouched elsewhere.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.widget.EditText;

/**
 * Static helpers for field views.
 */
public final class FieldViewUtil {

    private FieldViewUtil() {
        // Static utility
    }

    /**
     * Tints the text cursor of an EditText. Only API 29 and up let the cursor drawable be set, so
     * older devices keep their default cursor.
     *
     * @param context  context of the EditText.
     * @param editText the EditText whose cursor is tinted.
     * @param color    the cursor colour.
     */
    public static void setCursorDrawableColor(@NonNull Context context, @NonNull EditText editText, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            // With no cursor drawable there is nothing to tint, so the EditText is left as it is.
            if (cursor != null) {
                // mutate gives this EditText its own drawable state, so the colour filter does not
                // reach other views that share the same cursor drawable.
                cursor = cursor.mutate();
                cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                editText.setTextCursorDrawable(cursor);
            }
        }
    }
}
