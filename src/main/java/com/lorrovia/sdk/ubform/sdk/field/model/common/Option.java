/*
 * Holds one choice of an option field, read either from a JSON object or back from a Parcel.
 * fromJSONArray turns a field's option array into a list in array order. writeToParcel and the
 * private Parcel constructor carry both strings across a Parcel in the same order: title, then
 * value.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice of an option field: the title shown to the user and the value reported for it.
 */
public class Option implements Parcelable {

    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_VALUE = "value";

    private final String mTitle;
    private final String mValue;

    /**
     * Constructor for {@link Option}.
     *
     * @param jsonObject : JSONObject of the option, holding "title" and "value".
     * @throws JSONException : throws an exception if either key is missing.
     */
    public Option(JSONObject jsonObject) throws JSONException {
        // A missing key makes getString throw JSONException, so no Option is built without both
        // strings.
        mTitle = jsonObject.getString(JSON_KEY_TITLE);
        mValue = jsonObject.getString(JSON_KEY_VALUE);
    }

    /**
     * Reads the options of a field, in the order the JSON lists them.
     */
    static ArrayList<Option> fromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<Option> options = new ArrayList<>();
        // An empty array gives an empty list. One bad element throws, and then no list is returned
        // at all.
        for (int i = 0; i < jsonArray.length(); i++) {
            options.add(new Option(jsonArray.getJSONObject(i)));
        }
        return options;
    }

    private Option(Parcel in) {
        // Reads must follow writeToParcel's order: title first, then value.
        mTitle = in.readString();
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mValue);
    }

    /**
     * Returns the title shown for this option.
     *
     * @return title string.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the value reported when this option is chosen.
     *
     * @return value string.
     */
    public String getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR so that Parcel readers can rebuild Options.
     */
    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
        public Option createFromParcel(Parcel source) {
            return new Option(source);
        }

        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
