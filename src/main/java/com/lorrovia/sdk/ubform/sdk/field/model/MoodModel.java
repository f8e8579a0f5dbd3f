package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseOptionForIntegerModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mood rating field backed by an integer option value. All behaviour is inherited from
 * BaseOptionForIntegerModel, and this class adds only its Parcelable creator.
 */
public class MoodModel extends BaseOptionForIntegerModel {

    /**
     * Constructor for the @{@link MoodModel}.
     *
     * @param jsonObject : the JSONObject of the mood field model.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public MoodModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    private MoodModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MoodModel> CREATOR = new Parcelable.Creator<MoodModel>() {
        public MoodModel createFromParcel(Parcel source) {
            return new MoodModel(source);
        }

        public MoodModel[] newArray(int size) {
            return new MoodModel[size];
        }
    };
}
