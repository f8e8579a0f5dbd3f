/*
 * String-valued field base that parcels and submits its text as it stands.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field whose value is a text. The value stays null until it is set.
 */
public abstract class BaseStringModel extends FieldModel<String> {

    /**
     * Constructor for {@link BaseStringModel}.
     *
     * @param jsonObject : JSONObject of the field.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public BaseStringModel(JSONObject jsonObject) throws JSONException {
        // No value is read from the JSON here; subclasses that show fixed text set it themselves.
        super(jsonObject);
    }

    /**
     * Reads the value after the common state, mirroring writeToParcel.
     */
    protected BaseStringModel(Parcel in) {
        super(in);
        // Parcel strings may be null, so an unset value comes back as null after a round trip.
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mValue);
    }

    @Override
    public Object convertToJSON() {
        // Returns the raw text, or null when unset.
        return mValue;
    }

    /**
     * An empty text counts as no value.
     */
    @Override
    protected List<String> fieldValueToArrayString() {
        // For example, null and "" both give an empty list and fail isFieldValid, while "x" gives
        // ["x"].
        return TextUtils.isEmpty(mValue) ? Collections.<String>emptyList() : Collections.singletonList(mValue);
    }
}
