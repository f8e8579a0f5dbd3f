package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseIntegerModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integer rating slider, also used for NPS. mValue holds a zero-based position, and -1 means no
 * answer.
 */
public class SliderModel extends BaseIntegerModel {

    private static final String JSON_KEY_SCALE = "scale";
    private static final String JSON_KEY_LOW = "low";
    private static final String JSON_KEY_HIGH = "high";

    private String mLow;
    private String mHigh;
    private int mScale;
    private boolean mIsNPS;

    /**
     * Constructor for @{@link SliderModel}.
     *
     * @param jsonObject : JSONObject for the SliderModel.
     * @param isNPS      : checks if slider is NPS.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public SliderModel(JSONObject jsonObject, boolean isNPS) throws JSONException {
        super(jsonObject);
        // The scale stays 0 when "scale" is absent.
        if (jsonObject.has(JSON_KEY_SCALE)) {
            mScale = jsonObject.getInt(JSON_KEY_SCALE);
        }
        if (jsonObject.has(JSON_KEY_LOW)) {
            mLow = jsonObject.getString(JSON_KEY_LOW);
        }
        if (jsonObject.has(JSON_KEY_HIGH)) {
            mHigh = jsonObject.getString(JSON_KEY_HIGH);
        }
        mIsNPS = isNPS;
        // Starts at -1 whatever the superclass read, so isFieldValid stays false until a value of
        // 0 or more is set.
        mValue = -1;
    }

    /**
     * The read order must match writeToParcel: low, high, scale, then the NPS flag as one byte.
     */
    private SliderModel(Parcel in) {
        super(in);
        mLow = in.readString();
        mHigh = in.readString();
        mScale = in.readInt();
        mIsNPS = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLow);
        dest.writeString(mHigh);
        dest.writeInt(mScale);
        dest.writeByte(mIsNPS ? (byte) 1 : (byte) 0);
    }

    /**
     * Returns the low value.
     *
     * @return String for low value.
     */
    public String getLow() {
        return mLow;
    }

    /**
     * Returns the high value.
     *
     * @return String for high value.
     */
    public String getHigh() {
        return mHigh;
    }

    /**
     * Returns the scale of the slider.
     *
     * @return Integer for scale of the slider.
     */
    public int getScale() {
        return mScale;
    }

    /**
     * Returns true if slider is NPS.
     *
     * @return boolean, True if slider is NPS.
     */
    public boolean isNPS() {
        return mIsNPS;
    }

    @Override
    public boolean isFieldValid() {
        return mValue > -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object convertToJSON() {
        if (!isNPS()) {
            // Non-NPS values are sent one-based, so position 4 is sent as 5. NPS positions are
            // sent unchanged, so position 0 is score 0. With no answer, non-NPS sends 0 and NPS
            // sends -1.
            return mValue + 1;
        } else {
            return mValue;
        }
    }

    public static final Parcelable.Creator<SliderModel> CREATOR = new Parcelable.Creator<SliderModel>() {
        public SliderModel createFromParcel(Parcel source) {
            return new SliderModel(source);
        }

        public SliderModel[] newArray(int size) {
            return new SliderModel[size];
        }
    };
}
