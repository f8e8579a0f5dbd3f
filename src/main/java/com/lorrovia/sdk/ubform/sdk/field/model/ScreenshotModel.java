/*
 * A form field whose value is a UBScreenshot, plus an optional title read from JSON. The
 * constructor fixes the field type to SCREENSHOT. The field always passes validation.
 * convertToJSON and fieldValueToArrayString both return null, and reset drops the screenshot. The
 * parcel carries the base state, then the title, then the screenshot.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.UBScreenshot;
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotModel extends FieldModel<UBScreenshot> {

    private static final String JSON_SCREENSHOT_TITLE = "screenshotTitle";

    private String mScreenshotTitle;

    /**
     * Constructor for the @{@link ScreenshotModel}.
     *
     * @param jsonObject the JSONObject of the screenshot model.
     * @throws JSONException : throws an exception if there is a JSON error
     */
    public ScreenshotModel(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has(JSON_SCREENSHOT_TITLE)) {
            mScreenshotTitle = jsonObject.getString(JSON_SCREENSHOT_TITLE);
        }
        // The type is set here regardless of what the JSON contains.
        setFieldType(FieldType.SCREENSHOT);

    }

    /**
     * Returns String title.
     *
     * @return : Title string.
     */
    public String getScreenshotTitle() {
        return mScreenshotTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mScreenshotTitle);
        // The screenshot goes after the title, and the Parcel constructor must read it in this
        // same position.
        dest.writeParcelable(mValue, flags);
    }

    protected ScreenshotModel(Parcel in) {
        super(in);
        mScreenshotTitle = in.readString();
        // readParcelable needs UBScreenshot's class loader to rebuild that object from the parcel.
        mValue = in.readParcelable(UBScreenshot.class.getClassLoader());
    }

    @Override
    protected List<String> fieldValueToArrayString() {
        // No string-array form of the value is produced.
        return null;
    }

    @Override
    public boolean isFieldValid() {
        return true;
    }

    @Override
    public Object convertToJSON() {
        return null;
    }

    @Override
    public void resetFieldValue() {
        // Clearing the value removes the attached screenshot.
        mValue = null;
    }

    public static final Parcelable.Creator<ScreenshotModel> CREATOR = new Parcelable.Creator<ScreenshotModel>() {
        public ScreenshotModel createFromParcel(Parcel source) {
            return new ScreenshotModel(source);
        }

        public ScreenshotModel[] newArray(int size) {
            return new ScreenshotModel[size];
        }
    };
}
