/*
 * Lists the field types a form can hold, each tied to the type string used in the form JSON.
 * fromType maps such a string back to its constant by scanning all values in declaration order.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common;

import android.support.annotation.Nullable;

/**
 * Type of a form field, each with the "type" string the form JSON names it by. CONTINUE is the
 * page's button field; it has no view of its own.
 */
public enum FieldType {
    TEXT("text"),
    TEXT_AREA("textArea"),
    EMAIL("email"),
    CHECKBOX("checkbox"),
    CHOICE("choice"),
    RADIO("radio"),
    MOOD("mood"),
    NPS("nps"),
    RATING("rating"),
    STAR("star"),
    SCREENSHOT("screenshot"),
    HEADER("header"),
    PARAGRAPH("paragraph"),
    PARAGRAPH_WITH_TITLE("paragraphWithTitle"),
    CONTINUE("continue");

    private final String mType;

    FieldType(String type) {
        mType = type;
    }

    /**
     * Returns the JSON type string.
     *
     * @return type string, e.g. "textArea".
     */
    public String getType() {
        return mType;
    }

    /**
     * Returns the field type named by a JSON type string.
     *
     * @param type the JSON type string.
     * @return the matching FieldType, or null for an unknown string.
     */
    @Nullable
    public static FieldType fromType(String type) {
        for (FieldType fieldType : values()) {
            // Matching is exact and case-sensitive: "textArea" gives TEXT_AREA, while "textarea"
            // and null both end in null.
            if (fieldType.mType.equals(type)) {
                return fieldType;
            }
        }
        return null;
    }
}
