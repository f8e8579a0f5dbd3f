/*
 * Holds one parsed page and can pass through a Parcel together with the answers already typed into
 * it. The name, type, jump target, toast text, fields, rules, theme and submit flag are fixed at
 * construction. Only the answer map changes afterwards, through the map that getFieldsValues
 * returns. isLast derives page behaviour from the type string, and containsRequiredField derives
 * it from the fields' required flags.
 */
package com.lorrovia.sdk.ubform.sdk.page.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel;
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;
import com.lorrovia.sdk.ubform.sdk.page.PageType;
import com.lorrovia.sdk.ubform.sdk.rule.RulePageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a form: its fields, its rules and where it goes next. The answers typed into its
 * fields are kept here, by field id, so they outlive the page's view.
 */
public class PageModel implements Parcelable {

    private final String mName;
    private final String mType;
    private final String mDefaultJumpTo;
    private final String mToastText;
    private final List<FieldModel<?>> mFields;
    private final List<RulePageModel> mRules;
    private final LorroviaTheme mThemeConfig;
    /**
     * True when the page after this one ends the form, so the main button submits.
     */
    private final boolean mShowSubmitButton;
    /**
     * Starts empty in both constructors, and the parcel constructor refills it from the saved
     * entries.
     */
    private final HashMap<String, List<String>> mFieldsValues = new HashMap<>();

    public PageModel(String name, String type, String defaultJumpTo, String toastText, List<FieldModel<?>> fields,
                     List<RulePageModel> rules, LorroviaTheme themeConfig, boolean showSubmitButton) {
        mName = name;
        mType = type;
        mDefaultJumpTo = defaultJumpTo;
        mToastText = toastText;
        mFields = fields;
        mRules = rules;
        mThemeConfig = themeConfig;
        mShowSubmitButton = showSubmitButton;
    }

    /**
     * Read order must match writeToParcel.
     */
    private PageModel(Parcel in) {
        mName = in.readString();
        mType = in.readString();
        mDefaultJumpTo = in.readString();
        mToastText = in.readString();
        // readList fills an existing list, so an empty list is made first; the element classes are
        // resolved through FieldModel's class loader.
        mFields = new ArrayList<>();
        in.readList(mFields, FieldModel.class.getClassLoader());
        // Pairs with writeTypedList, and each rule is rebuilt by RulePageModel.CREATOR.
        mRules = in.createTypedArrayList(RulePageModel.CREATOR);
        mThemeConfig = in.readParcelable(LorroviaTheme.class.getClassLoader());
        // The boolean travels as one byte: 1 for true and 0 for false.
        mShowSubmitButton = in.readByte() != 0;
        // The map is read as a count followed by that many key and list pairs, for example 2, then
        // id1 with [a], then id2 with [b, c].
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            mFieldsValues.put(in.readString(), in.createStringArrayList());
        }
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String getDefaultJumpTo() {
        return mDefaultJumpTo;
    }

    public String getToastText() {
        return mToastText;
    }

    public List<FieldModel<?>> getFields() {
        return mFields;
    }

    public List<RulePageModel> getRules() {
        return mRules;
    }

    public LorroviaTheme getThemeConfig() {
        return mThemeConfig;
    }

    /**
     * Returns the live map rather than a copy, so what callers put here is what writeToParcel
     * saves.
     */
    public Map<String, List<String>> getFieldsValues() {
        return mFieldsValues;
    }

    /**
     * The END page is the last one shown: it thanks the user instead of showing fields.
     */
    public boolean isLast() {
        // Comparing from the constant's side means a null type is simply not last.
        return PageType.END.getType().equals(mType);
    }

    public boolean containsRequiredField() {
        // Stops at the first required field, and an empty field list gives false.
        for (FieldModel<?> field : mFields) {
            if (field.isRequired()) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldShowSubmitButton() {
        return mShowSubmitButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(mDefaultJumpTo);
        dest.writeString(mToastText);
        dest.writeList(mFields);
        dest.writeTypedList(mRules);
        dest.writeParcelable(mThemeConfig, flags);
        dest.writeByte(mShowSubmitButton ? (byte) 1 : (byte) 0);
        // The count goes first so the reading constructor knows how many pairs follow; entries
        // come in HashMap order, which the read does not depend on.
        dest.writeInt(mFieldsValues.size());
        for (Map.Entry<String, List<String>> entry : mFieldsValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
    }

    public static final Parcelable.Creator<PageModel> CREATOR = new Parcelable.Creator<PageModel>() {
        public PageModel createFromParcel(Parcel source) {
            return new PageModel(source);
        }

        public PageModel[] newArray(int size) {
            return new PageModel[size];
        }
    };
}
