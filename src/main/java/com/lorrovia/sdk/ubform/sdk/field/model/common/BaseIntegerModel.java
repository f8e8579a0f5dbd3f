/*
 * Integer-valued field base that uses -1 as its empty marker throughout; the constructor, reset,
 * parcel and string view all agree on it.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field whose value is an integer; -1 means no value.
 */
public abstract class BaseIntegerModel extends FieldModel<Integer> {

    /**
     * Constructor for {@link BaseIntegerModel}. The value starts at -1.
     *
     * @param jsonObject : JSONObject of the field.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public BaseIntegerModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // mIsUserValue stays false, so this -1 start is never submitted.
        mValue = -1;
    }

    /**
     * Reads the value after the common state, mirroring writeToParcel.
     */
    protected BaseIntegerModel(Parcel in) {
        super(in);
        mValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mValue);
    }

    @Override
    public void resetFieldValue() {
        // Back to -1 rather than the null that FieldModel's reset would leave.
        mValue = -1;
        mIsUserValue = false;
    }

    @Override
    public Object convertToJSON() {
        return mValue;
    }

    @Override
    protected List<String> fieldValueToArrayString() {
        // Any value above -1 counts, so 0 gives ["0"] and is valid, while -1 gives an empty list
        // and fails isFieldValid.
        return mValue > -1 ? Collections.singletonList(String.valueOf(mValue)) : Collections.<String>emptyList();
    }
}
