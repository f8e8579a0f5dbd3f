/*
 * List-valued field base: the value holds the chosen option values, convertToJSON submits them as
 * a JSON array, and the same list is the string view that validation uses.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field whose value is the list of the chosen options' values, from the options of the "options"
 * key. The value starts as an empty list.
 */
public abstract class BaseOptionForListModel extends FieldModel<List<String>> {

    private static final String JSON_KEY_OPTIONS = "options";

    private List<Option> mOptions;

    /**
     * Constructor for {@link BaseOptionForListModel}.
     *
     * @param jsonObject : JSONObject of the field.
     * @throws JSONException : throws an exception if there is a JSON error or no options.
     */
    public BaseOptionForListModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // A missing "options" array throws JSONException before the value is created.
        mOptions = Option.fromJSONArray(jsonObject.getJSONArray(JSON_KEY_OPTIONS));
        // Set after super because FieldModel leaves the value unset.
        mValue = new ArrayList<>();
    }

    /**
     * Reads the options, then the value, mirroring writeToParcel.
     */
    protected BaseOptionForListModel(Parcel in) {
        super(in);
        mOptions = in.createTypedArrayList(Option.CREATOR);
        mValue = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mOptions);
        dest.writeStringList(mValue);
    }

    /**
     * Returns the options in JSON order.
     *
     * @return list of options.
     */
    public List<Option> getOptions() {
        return mOptions;
    }

    @Override
    public void resetFieldValue() {
        // A new list replaces the old one instead of clearing it, so a list obtained earlier from
        // getFieldValue keeps its entries.
        mValue = new ArrayList<>();
        mIsUserValue = false;
    }

    @Override
    public Object convertToJSON() {
        // For example, a value holding a and b becomes ["a","b"], and an empty value gives [].
        return new JSONArray(mValue);
    }

    @Override
    protected List<String> fieldValueToArrayString() {
        // An empty list makes isFieldValid false, so the field stays invalid until at least one
        // value is chosen.
        return mValue;
    }
}
