/*
 * Models a single-choice picker over a list of options, with optional "default" and "empty"
 * strings read from JSON. setFieldValue shifts the incoming number down by one before storing it,
 * so the stored value is an option index, or -1 for no choice. convertToJSON turns that index into
 * a one-element JSON array holding either the chosen option's value or the default string.
 * getEmptyValue supplies "Select" when the JSON gave no empty text.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseOptionForIntegerModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerModel extends BaseOptionForIntegerModel {

    private static final String JSON_KEY_DEFAULT = "default";
    private static final String JSON_KEY_EMPTY_VALUE = "empty";
    private static final String DEFAULT_EMPTY_VALUE = "Select";

    private String mDefaultValue;
    private String mEmptyValue;

    /**
     * Constructor for {@link PickerModel}.
     *
     * @param jsonObject : JSONObject for the PickerModel.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public PickerModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // Both keys are optional, and each field stays null when its key is absent.
        if (jsonObject.has(JSON_KEY_DEFAULT)) {
            mDefaultValue = jsonObject.getString(JSON_KEY_DEFAULT);
        }
        if (jsonObject.has(JSON_KEY_EMPTY_VALUE)) {
            mEmptyValue = jsonObject.getString(JSON_KEY_EMPTY_VALUE);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDefaultValue);
        dest.writeString(mEmptyValue);
    }

    /**
     * The reads follow writeToParcel's order: base state, default, then empty value.
     */
    private PickerModel(Parcel in) {
        super(in);
        mDefaultValue = in.readString();
        mEmptyValue = in.readString();
    }

    @Override
    public void setFieldValue(Integer value) {
        // The number is shifted down by one, so 3 is stored as index 2 and 0 as -1. A null
        // argument throws NullPointerException on unboxing.
        super.setFieldValue(value - 1);
    }

    @Override
    public Object convertToJSON() {
        ArrayList<String> wrapper = new ArrayList<>();
        // -1 means nothing was picked, so the default string is sent, which may be null when
        // "default" was absent.
        if (mValue == -1) {
            wrapper.add(mDefaultValue);
            return new JSONArray(wrapper);
        }
        // Any other value indexes the option list, so 2 sends the third option's value.
        wrapper.add(getOptions().get(mValue).getValue());
        return new JSONArray(wrapper);
    }

    /**
     * Returns the default value.
     *
     * @return : default value string.
     */
    public String getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Returns the empty value.
     *
     * @return : returns the empty value set in case value is not set.
     */
    public String getEmptyValue() {
        // Falls back to "Select" only when no "empty" key was read.
        return mEmptyValue == null ? DEFAULT_EMPTY_VALUE : mEmptyValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PickerModel> CREATOR = new Parcelable.Creator<PickerModel>() {
        public PickerModel createFromParcel(Parcel source) {
            return new PickerModel(source);
        }

        public PickerModel[] newArray(int size) {
            return new PickerModel[size];
        }
    };

}
