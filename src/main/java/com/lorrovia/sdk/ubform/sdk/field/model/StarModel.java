/*
 * Star rating model that relies on BaseIntegerModel for its -1 default, parceling and validation.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseIntegerModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Star rating field. Its value is the number of stars given; -1 until the user rates.
 */
public class StarModel extends BaseIntegerModel {

    /**
     * Constructor for {@link StarModel}.
     *
     * @param jsonObject : JSONObject of the StarModel.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public StarModel(JSONObject jsonObject) throws JSONException {
        // A new model is invalid until a star count of 0 or more is set.
        super(jsonObject);
    }

    private StarModel(Parcel in) {
        // BaseIntegerModel reads the star count back after the shared field state.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate star models from a parcel through the private constructor.
     */
    public static final Parcelable.Creator<StarModel> CREATOR = new Parcelable.Creator<StarModel>() {
        public StarModel createFromParcel(Parcel source) {
            return new StarModel(source);
        }

        public StarModel[] newArray(int size) {
            return new StarModel[size];
        }
    };
}
