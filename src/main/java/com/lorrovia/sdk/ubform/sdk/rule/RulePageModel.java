/*
 * Holds one page rule as three values and carries them through a Parcel in a fixed order: field
 * id, value list, then target page.
 */
package com.lorrovia.sdk.ubform.sdk.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Page rule: when the field named by fieldIdDependingOn holds one of the values, the page jumps to
 * the page named by jumpTo instead of its default one.
 */
public class RulePageModel implements Parcelable {

    private final String mFieldIdDependingOn;
    private final List<String> mValue;
    private final String mJumpTo;

    public RulePageModel(String fieldIdDependingOn, List<String> value, String jumpTo) {
        mFieldIdDependingOn = fieldIdDependingOn;
        mValue = value;
        mJumpTo = jumpTo;
    }

    /**
     * Must read in the write order, because a mismatch would shift every later value.
     */
    private RulePageModel(Parcel in) {
        mFieldIdDependingOn = in.readString();
        // Pairs with writeStringList, and a null list that was written is read back as null.
        mValue = in.createStringArrayList();
        mJumpTo = in.readString();
    }

    public String getFieldIdDependingOn() {
        return mFieldIdDependingOn;
    }

    public List<String> getValue() {
        return mValue;
    }

    public String getJumpTo() {
        return mJumpTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFieldIdDependingOn);
        dest.writeStringList(mValue);
        dest.writeString(mJumpTo);
    }

    public static final Parcelable.Creator<RulePageModel> CREATOR = new Parcelable.Creator<RulePageModel>() {
        public RulePageModel createFromParcel(Parcel source) {
            return new RulePageModel(source);
        }

        public RulePageModel[] newArray(int size) {
            return new RulePageModel[size];
        }
    };
}
