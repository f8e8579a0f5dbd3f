package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseStringModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form field holding the labels of the continue and cancel buttons, read from the field's JSON.
 */
public class ButtonModel extends BaseStringModel {

    private static final String JSON_KEY_CANCEL = "cancel";
    /**
     * The continue label is stored under the "title" key, not a "continue" key.
     */
    private static final String JSON_KEY_CONTINUE = "title";

    private String mContinueText;
    private String mCancelText;

    /**
     * Constructor for @{@link ButtonModel}.
     *
     * @param jsonObject :  JSOnobject for the ButtonModel.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public ButtonModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // A missing key leaves the matching label null; the getters return that null as is.
        if (jsonObject.has(JSON_KEY_CONTINUE)) {
            mContinueText = jsonObject.getString(JSON_KEY_CONTINUE);
        }
        if (jsonObject.has(JSON_KEY_CANCEL)) {
            mCancelText = jsonObject.getString(JSON_KEY_CANCEL);
        }
    }

    /**
     * Reads in the same order writeToParcel writes: superclass state, continue text, then cancel
     * text. Changing one side alone would swap the two labels.
     */
    private ButtonModel(Parcel in) {
        super(in);
        mContinueText = in.readString();
        mCancelText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mContinueText);
        dest.writeString(mCancelText);
    }

    /**
     * Gets the text to be shown in the continue button.
     *
     * @return Text string.
     */
    public String getContinueText() {
        return mContinueText;
    }

    /**
     * Gets the text to be shown in the cancel button.
     *
     * @return Text string.
     */
    public String getCancelText() {
        return mCancelText;
    }

    @Override
    public Object convertToJSON() {
        return null;
    }

    public static final Parcelable.Creator<ButtonModel> CREATOR = new Parcelable.Creator<ButtonModel>() {
        public ButtonModel createFromParcel(Parcel source) {
            return new ButtonModel(source);
        }

        public ButtonModel[] newArray(int size) {
            return new ButtonModel[size];
        }
    };
}
