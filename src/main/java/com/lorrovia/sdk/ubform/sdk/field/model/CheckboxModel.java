package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseOptionForListModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkbox list field. Parsing, state and parceling all come from BaseOptionForListModel, so this
 * class only adds the Parcelable creator.
 */
public class CheckboxModel extends BaseOptionForListModel {

    /**
     * Constructor for the CheckboxModel.
     *
     * @param jsonObject : the JSONObject of the checkbox model.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public CheckboxModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    /**
     * Restores only superclass state, matching the inherited writeToParcel.
     */
    private CheckboxModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CheckboxModel> CREATOR = new Parcelable.Creator<CheckboxModel>() {
        public CheckboxModel createFromParcel(Parcel source) {
            return new CheckboxModel(source);
        }

        public CheckboxModel[] newArray(int size) {
            return new CheckboxModel[size];
        }
    };
}
