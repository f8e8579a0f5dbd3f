/*
 * Header field model that keeps its display text as its string value and reports nothing for
 * submission.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseStringModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only header text, taken from the "text" key. It is display content, so it submits nothing.
 */
public class HeaderModel extends BaseStringModel {

    private static final String JSON_KEY_TEXT = "text";

    /**
     * Constructor for {@link HeaderModel}.
     *
     * @param jsonObject : JSONObject of the HeaderModel.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public HeaderModel(JSONObject jsonObject) throws JSONException {
        // super parses the shared keys first. The text is then assigned directly rather than
        // through setFieldValue, so mIsUserValue stays false and isValidForSubmission is false for
        // a header.
        super(jsonObject);
        // optString gives an empty string rather than null when "text" is missing.
        mValue = jsonObject.optString(JSON_KEY_TEXT);
    }

    private HeaderModel(Parcel in) {
        // BaseStringModel restores the text from the parcel.
        super(in);
    }

    @Override
    public Object convertToJSON() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild headers from a parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<HeaderModel> CREATOR = new Parcelable.Creator<HeaderModel>() {
        public HeaderModel createFromParcel(Parcel source) {
            return new HeaderModel(source);
        }

        public HeaderModel[] newArray(int size) {
            return new HeaderModel[size];
        }
    };
}
