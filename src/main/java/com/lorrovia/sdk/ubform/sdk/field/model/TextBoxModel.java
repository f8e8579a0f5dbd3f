/*
 * Models a free-text field with an optional default value and placeholder. The constructor reads
 * both keys and then calls resetFieldValue, so a new field starts out holding the default. Reset
 * restores the default and marks the value as not entered by the user. The parcel appends the
 * default and the placeholder after the base state, and the Parcel constructor reads them back in
 * that order.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseStringModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TextBoxModel extends BaseStringModel {

    private static final String JSON_KEY_DEFAULT = "default";
    private static final String JSON_KEY_PLACEHOLDER = "placeholder";

    /**
     * Starts empty, so a missing "default" key makes the reset value an empty string rather than
     * null.
     */
    private String mDefaultValue = "";
    private String mPlaceholder;

    /**
     * Constructor for {@link TextBoxModel}.
     *
     * @param jsonObject : JSONObject for the TextBoxModel.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public TextBoxModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has(JSON_KEY_DEFAULT)) {
            mDefaultValue = jsonObject.getString(JSON_KEY_DEFAULT);
        }
        if (jsonObject.has(JSON_KEY_PLACEHOLDER)) {
            mPlaceholder = jsonObject.getString(JSON_KEY_PLACEHOLDER);
        }
        // This must run after the default is read. Otherwise the value would be the initial empty
        // default instead of the one from JSON. It also replaces any value the base constructor
        // set.
        resetFieldValue();
    }

    TextBoxModel(Parcel in) {
        super(in);
        mDefaultValue = in.readString();
        mPlaceholder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDefaultValue);
        dest.writeString(mPlaceholder);
    }

    @Override
    public void resetFieldValue() {
        // For example, with default "N/A", typed text "x" returns to "N/A" on reset.
        mValue = mDefaultValue;
        mIsUserValue = false;
    }

    /**
     * Returns the placeholder string.
     *
     * @return String of placeholder.
     */
    public String getPlaceholder() {
        return mPlaceholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextBoxModel> CREATOR = new Parcelable.Creator<TextBoxModel>() {
        public TextBoxModel createFromParcel(Parcel source) {
            return new TextBoxModel(source);
        }

        public TextBoxModel[] newArray(int size) {
            return new TextBoxModel[size];
        }
    };

}
