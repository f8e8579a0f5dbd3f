/*
 * Holds the state every field shares and the value rules built on it. The JSON constructor reads
 * the common keys, subclasses fill mValue and supply fieldValueToArrayString, and isFieldValid,
 * isValidForSubmission and isRuleSatisfied all derive from that string view and mIsUserValue. The
 * parcel format is a fixed sequence: the common fields and mIsUserValue are written here, then
 * whatever the subclass appends, so both parcel paths of a subclass call super first.
 * setFieldValue is the path shown here that marks a value as the user's, and resetFieldValue
 * clears that mark.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every form field model: the keys all fields share (id, type, title, required and the
 * optional visibility rule) and the field's value. Subclasses parcel their value themselves,
 * after calling super.writeToParcel.
 *
 * @param <T> type of the field value.
 */
public abstract class FieldModel<T> implements Parcelable {

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_REQUIRED = "required";
    private static final String JSON_KEY_RULE = "visibleIf";
    private static final String JSON_KEY_RULE_FIELD_ID = "fieldId";
    private static final String JSON_KEY_RULE_VALUES = "values";

    private String mId;
    private FieldType mFieldType;
    private String mTitle;
    private boolean mRequired;
    /**
     * Id of the field whose values decide whether this field is shown; null when always shown.
     */
    private String mRuleFieldId;
    /**
     * Stays empty when there is no visibleIf rule; a rule whose values array is empty can never be
     * satisfied.
     */
    private ArrayList<String> mRuleValues = new ArrayList<>();

    protected T mValue;
    /**
     * True once the value was set through setFieldValue rather than taken from the JSON.
     */
    protected boolean mIsUserValue;

    /**
     * Constructor for {@link FieldModel}.
     *
     * @param jsonObject : JSONObject of the field.
     * @throws JSONException : throws an exception if there is a JSON error.
     */
    public FieldModel(JSONObject jsonObject) throws JSONException {
        // id, title and required are optional and stay null or false when absent, while type is
        // read with getString, so a missing type throws JSONException.
        if (jsonObject.has(JSON_KEY_ID)) {
            mId = jsonObject.getString(JSON_KEY_ID);
        }
        // An unknown type string leaves the type null; the factories cannot build such a field.
        mFieldType = FieldType.fromType(jsonObject.getString(JSON_KEY_TYPE));
        if (jsonObject.has(JSON_KEY_TITLE)) {
            mTitle = jsonObject.getString(JSON_KEY_TITLE);
        }
        if (jsonObject.has(JSON_KEY_REQUIRED)) {
            mRequired = jsonObject.getBoolean(JSON_KEY_REQUIRED);
        }
        JSONObject rule = jsonObject.optJSONObject(JSON_KEY_RULE);
        // When visibleIf is present, both its fieldId and values are required, and a missing one
        // throws JSONException.
        if (rule != null) {
            mRuleFieldId = rule.getString(JSON_KEY_RULE_FIELD_ID);
            JSONArray values = rule.getJSONArray(JSON_KEY_RULE_VALUES);
            for (int i = 0; i < values.length(); i++) {
                mRuleValues.add(values.getString(i));
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FieldModel(Parcel in) {
        mId = in.readString();
        // The type travels as its ordinal, so a parcel reads back correctly only while FieldType
        // keeps its constant order.
        mFieldType = FieldType.values()[in.readInt()];
        mTitle = in.readString();
        mRequired = in.readByte() != 0;
        mRuleFieldId = in.readString();
        mRuleValues = in.createStringArrayList();
        // mIsUserValue is the last common value; the subclass state follows it in the parcel.
        mIsUserValue = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeInt(mFieldType.ordinal());
        dest.writeString(mTitle);
        dest.writeByte(mRequired ? (byte) 1 : (byte) 0);
        dest.writeString(mRuleFieldId);
        dest.writeStringList(mRuleValues);
        dest.writeByte(mIsUserValue ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the field id the answers are keyed by.
     *
     * @return id string, null when the JSON has none.
     */
    public String getId() {
        return mId;
    }

    /**
     * Returns the field type.
     *
     * @return the FieldType named by the JSON "type".
     */
    public FieldType getFieldType() {
        return mFieldType;
    }

    /**
     * Sets the field type, for models that always have one type.
     *
     * @param fieldType the field type.
     */
    public void setFieldType(FieldType fieldType) {
        mFieldType = fieldType;
    }

    /**
     * Returns the title shown above the field.
     *
     * @return title string, null when the JSON has none.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns true if the field must be answered before the page can be left.
     *
     * @return true if required.
     */
    public boolean isRequired() {
        return mRequired;
    }

    /**
     * Returns the field value.
     *
     * @return the value.
     */
    public T getFieldValue() {
        return mValue;
    }

    /**
     * Sets a value the user gave.
     *
     * @param value the new value.
     */
    public void setFieldValue(T value) {
        // This is what marks the value as the user's; assigning mValue directly in a subclass does
        // not.
        mValue = value;
        mIsUserValue = true;
    }

    /**
     * Clears the value. Subclasses with a default value restore that instead.
     */
    public void resetFieldValue() {
        mValue = null;
        mIsUserValue = false;
    }

    /**
     * A field is valid when its value gives at least one string; subclasses with a format, such as
     * email, check more.
     *
     * @return true if the value is valid.
     */
    public boolean isFieldValid() {
        // For example, a star value of 3 gives ["3"] and passes, while -1 gives an empty list and
        // fails; a null list also fails.
        List<String> values = fieldValueToArrayString();
        return values != null && !values.isEmpty();
    }

    /**
     * Only a valid value the user set is sent.
     *
     * @return true if the value belongs in the submitted answers.
     */
    public boolean isValidForSubmission() {
        // A header's text is valid but not set by the user, so it is left out; a user value that
        // fails validation is left out too.
        return mIsUserValue && isFieldValid();
    }

    /**
     * Checks the field's visibility rule against the page's values.
     *
     * @param fieldValues the page's values by field id.
     * @return true when the field has no rule, or when the rule's field holds one of its values.
     */
    public boolean isRuleSatisfied(@NonNull Map<String, List<String>> fieldValues) {
        if (mRuleFieldId == null) {
            return true;
        }
        // A field id absent from the map is treated like a field with no matching value and
        // returns false.
        List<String> values = fieldValues.get(mRuleFieldId);
        if (values != null) {
            // One match is enough: with rule values ["yes"], a page value of ["no","yes"] returns
            // true, while [] or ["no"] returns false.
            for (String value : values) {
                if (mRuleValues.contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the value as it goes into the submitted JSON.
     *
     * @return a JSON value, or null for fields that submit nothing.
     */
    public abstract Object convertToJSON();

    /**
     * Returns the value as strings, empty when no value is set.
     */
    protected abstract List<String> fieldValueToArrayString();
}
