/*
 * Builds an email field from its JSON, keeping an optional placeholder on top of the state
 * BaseStringModel parses, and carries both through a Parcel. The value counts as valid only when
 * it is non-empty and matches Android's email address pattern.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseStringModel;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailModel extends BaseStringModel {

    private static final String JSON_KEY_PLACEHOLDER = "placeholder";

    private String mPlaceholder;

    /**
     * Constructor for the @{@link EmailModel}.
     *
     * @param jsonObject : the JSONObject of the email field model.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public EmailModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // The placeholder stays null when the key is absent.
        if (jsonObject.has(JSON_KEY_PLACEHOLDER)) {
            mPlaceholder = jsonObject.getString(JSON_KEY_PLACEHOLDER);
        }
    }


    /**
     * The reads must follow the order that writeToParcel writes in: base state first, then the
     * placeholder.
     */
    private EmailModel(Parcel in) {
        super(in);
        mPlaceholder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPlaceholder);
    }

    /**
     * Returns the placeholder string.
     *
     * @return String for the placeholder text.
     */
    public String getPlaceholder() {
        return mPlaceholder;
    }

    @Override
    public boolean isFieldValid() {
        boolean isEmailValid = false;
        if (mValue != null && !mValue.isEmpty()) {
            isEmailValid = Patterns.EMAIL_ADDRESS.matcher(mValue).matches();
        }
        return isEmailValid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EmailModel> CREATOR = new Parcelable.Creator<EmailModel>() {
        public EmailModel createFromParcel(Parcel source) {
            return new EmailModel(source);
        }

        public EmailModel[] newArray(int size) {
            return new EmailModel[size];
        }
    };
}
