/*
 * Holds a display-only paragraph: the JSON "text" becomes the field value, and an optional flag
 * marks that text as HTML. The field always passes validation and submission checks, and
 * convertToJSON yields null. Reset keeps the text and only clears the user-value flag. Parceling
 * appends the HTML flag after the base state and reads it back in the same order.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseStringModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphModel extends BaseStringModel {

    private static final String JSON_KEY_HTML = "html";
    private static final String JSON_KEY_TEXT = "text";

    private boolean mIsHtml;

    /**
     * Constructor for {@link ParagraphModel}.
     *
     * @param jsonObject : JSONObject of the ParagraphModel.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public ParagraphModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has(JSON_KEY_HTML)) {
            mIsHtml = jsonObject.getBoolean(JSON_KEY_HTML);
        }
        // optString returns an empty string when "text" is missing. It replaces whatever value the
        // base constructor set.
        mValue = jsonObject.optString(JSON_KEY_TEXT);
    }

    private ParagraphModel(Parcel in) {
        super(in);
        // The flag travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        mIsHtml = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(mIsHtml ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean isFieldValid() {
        return true;
    }

    @Override
    public void resetFieldValue() {
        // mValue is left alone, so the paragraph text survives a reset.
        mIsUserValue = false;
    }

    @Override
    public Object convertToJSON() {
        return null;
    }

    /**
     * Checks whether text is HTML or not.
     *
     * @return Returns true if text is HTML.
     */
    public boolean isHtml() {
        return mIsHtml;
    }

    @Override
    public boolean isValidForSubmission() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParagraphModel> CREATOR = new Parcelable.Creator<ParagraphModel>() {
        public ParagraphModel createFromParcel(Parcel source) {
            return new ParagraphModel(source);
        }

        public ParagraphModel[] newArray(int size) {
            return new ParagraphModel[size];
        }
    };
}
