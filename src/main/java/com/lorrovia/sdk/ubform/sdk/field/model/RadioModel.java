/*
 * Single-choice field model that adds only parcel support to BaseOptionForListModel's options and
 * list value.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseOptionForListModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Radio button field. Its value is a list holding the one chosen option value; parsing, state and
 * parceling come from BaseOptionForListModel.
 */
public class RadioModel extends BaseOptionForListModel {

    /**
     * Constructor for {@link RadioModel}.
     *
     * @param jsonObject : JSONObject of the RadioModel.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public RadioModel(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when the "options" array is missing.
        super(jsonObject);
    }

    private RadioModel(Parcel in) {
        // BaseOptionForListModel reads the options and chosen values back in the order it wrote
        // them.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; delegates to the private parcel constructor.
     */
    public static final Parcelable.Creator<RadioModel> CREATOR = new Parcelable.Creator<RadioModel>() {
        public RadioModel createFromParcel(Parcel source) {
            return new RadioModel(source);
        }

        public RadioModel[] newArray(int size) {
            return new RadioModel[size];
        }
    };
}
