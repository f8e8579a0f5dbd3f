/*
 * Integer field base that also holds the option list from the JSON and parcels it after the
 * integer value.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integer field chosen from a list of options, read from the "options" key.
 */
public abstract class BaseOptionForIntegerModel extends BaseIntegerModel {

    private static final String JSON_KEY_OPTIONS = "options";

    private List<Option> mOptions;

    /**
     * Constructor for {@link BaseOptionForIntegerModel}.
     *
     * @param jsonObject : JSONObject of the field.
     * @throws JSONException : throws an exception if there is a JSON error or no options.
     */
    public BaseOptionForIntegerModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // getJSONArray throws JSONException when "options" is missing, so such a field cannot be
        // built.
        mOptions = Option.fromJSONArray(jsonObject.getJSONArray(JSON_KEY_OPTIONS));
    }

    /**
     * Reads the options after the value, mirroring writeToParcel.
     */
    protected BaseOptionForIntegerModel(Parcel in) {
        super(in);
        // Options come after the value because BaseIntegerModel reads the value first, matching
        // writeToParcel's order.
        mOptions = in.createTypedArrayList(Option.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mOptions);
    }

    /**
     * Returns the options in JSON order.
     *
     * @return list of options.
     */
    public List<Option> getOptions() {
        // Returns the model's own list, not a copy.
        return mOptions;
    }
}
