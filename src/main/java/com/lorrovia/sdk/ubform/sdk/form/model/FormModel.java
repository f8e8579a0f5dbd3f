/*
 * Holds one parsed form. Its pages, theme and flags are fixed at construction, while the current
 * page index, button and screenshot texts, environment and host callback are set afterwards.
 * getButtonTextForIndex and the feedback-result methods read that later state, so the texts and
 * the index must be set before those calls. writeToParcel and the Parcel constructor carry
 * everything except the callback across a Parcel in one fixed order.
 */
package com.lorrovia.sdk.ubform.sdk.form.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.Environment;
import com.lorrovia.sdk.ubform.LorroviaFormCallback;
import com.lorrovia.sdk.ubform.sdk.banner.BannerPosition;
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult;
import com.lorrovia.sdk.ubform.sdk.field.model.ButtonModel;
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;
import com.lorrovia.sdk.ubform.sdk.form.FormType;
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A form as built by FormModelParser from the form JSON, with the page the user is on. The button
 * and title texts may be null until BaseForm fills in the defaults.
 */
public class FormModel implements Parcelable {

    /**
     * The JSON text the form was parsed from, returned by toString.
     */
    private final String mJson;
    private final String mId;
    private final FormType mFormType;
    private final int mVersion;
    private final ArrayList<PageModel> mPages;
    private final LorroviaTheme mTheme;
    private final boolean mProgressBarVisible;
    private final boolean mNavigationButtonsVisible;
    private final boolean mPlayStoreInvite;
    private final String mErrorMessage;
    private final BannerPosition mCampaignBannerPosition;
    /**
     * Starts at 0, the first page, until setCurrentPageIndex is called. It must stay a valid index
     * into mPages for the feedback-result methods to work.
     */
    private int mCurrentPageIndex;
    private String mTextButtonNext;
    private String mTextButtonSubmit;
    private String mTextButtonClose;
    private String mTextButtonPlayStore;
    private String mTitleScreenshot;
    /**
     * Null until setEnvironment is called; shouldInviteForPlayStoreReview then returns false.
     */
    private Environment mEnvironment;
    /**
     * Not parcelled: the host's callback only lives in this process.
     */
    private WeakReference<LorroviaFormCallback> mSdkCallbackReference;

    public FormModel(String json, String id, FormType formType, int version, ArrayList<PageModel> pages, LorroviaTheme theme,
                     boolean progressBarVisible, boolean navigationButtonsVisible, boolean playStoreInvite,
                     String errorMessage, BannerPosition campaignBannerPosition) {
        mJson = json;
        mId = id;
        mFormType = formType;
        mVersion = version;
        mPages = pages;
        mTheme = theme;
        mProgressBarVisible = progressBarVisible;
        mNavigationButtonsVisible = navigationButtonsVisible;
        mPlayStoreInvite = playStoreInvite;
        mErrorMessage = errorMessage;
        mCampaignBannerPosition = campaignBannerPosition;
    }

    /**
     * Read order must match writeToParcel.
     */
    private FormModel(Parcel in) {
        mJson = in.readString();
        mId = in.readString();
        // FormType and the theme are read as Parcelables with their own class loaders, so the
        // reader can find their classes.
        mFormType = in.readParcelable(FormType.class.getClassLoader());
        mVersion = in.readInt();
        // Pairs with writeTypedList: createTypedArrayList rebuilds each page through
        // PageModel.CREATOR.
        mPages = in.createTypedArrayList(PageModel.CREATOR);
        mTheme = in.readParcelable(LorroviaTheme.class.getClassLoader());
        // Booleans travel as bytes, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        mProgressBarVisible = in.readByte() != 0;
        mNavigationButtonsVisible = in.readByte() != 0;
        mPlayStoreInvite = in.readByte() != 0;
        mErrorMessage = in.readString();
        String bannerPosition = in.readString();
        // The banner position travels as its enum name, with null kept as null. valueOf throws on
        // a name that is not a BannerPosition constant.
        mCampaignBannerPosition = bannerPosition == null ? null : BannerPosition.valueOf(bannerPosition);
        mCurrentPageIndex = in.readInt();
        mTextButtonNext = in.readString();
        mTextButtonSubmit = in.readString();
        mTextButtonClose = in.readString();
        mTextButtonPlayStore = in.readString();
        mTitleScreenshot = in.readString();
        // The callback reference is never read from the Parcel, so a form rebuilt this way holds
        // null there until setSdkCallbackReference is called.
        mEnvironment = in.readParcelable(Environment.class.getClassLoader());
    }

    public String getId() {
        return mId;
    }

    public FormType getFormType() {
        return mFormType;
    }

    public int getVersion() {
        return mVersion;
    }

    public ArrayList<PageModel> getPages() {
        return mPages;
    }

    public LorroviaTheme getTheme() {
        return mTheme;
    }

    public boolean isProgressBarVisible() {
        return mProgressBarVisible;
    }

    public boolean areDefaultNavigationButtonsVisible() {
        return mNavigationButtonsVisible;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public BannerPosition getCampaignBannerPosition() {
        return mCampaignBannerPosition;
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        mCurrentPageIndex = currentPageIndex;
    }

    public String getTextButtonNext() {
        return mTextButtonNext;
    }

    public void setTextButtonNext(String textButtonNext) {
        mTextButtonNext = textButtonNext;
    }

    public String getTextButtonSubmit() {
        return mTextButtonSubmit;
    }

    public void setTextButtonSubmit(String textButtonSubmit) {
        mTextButtonSubmit = textButtonSubmit;
    }

    public String getTextButtonClose() {
        return mTextButtonClose;
    }

    public void setTextButtonClose(String textButtonClose) {
        mTextButtonClose = textButtonClose;
    }

    public String getTextButtonPlayStore() {
        return mTextButtonPlayStore;
    }

    public void setTextButtonPlayStore(String textButtonPlayStore) {
        mTextButtonPlayStore = textButtonPlayStore;
    }

    public String getTitleScreenshot() {
        return mTitleScreenshot;
    }

    public void setTitleScreenshot(String titleScreenshot) {
        mTitleScreenshot = titleScreenshot;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(Environment environment) {
        mEnvironment = environment;
    }

    public WeakReference<LorroviaFormCallback> getSdkCallbackReference() {
        return mSdkCallbackReference;
    }

    public void setSdkCallbackReference(WeakReference<LorroviaFormCallback> sdkCallbackReference) {
        mSdkCallbackReference = sdkCallbackReference;
    }

    /**
     * The review is offered only when the form asks for it and the Play Store can open the app's page.
     */
    public boolean shouldInviteForPlayStoreReview() {
        // Short-circuits: a null environment gives false without calling isPlayStoreAvailable.
        return mPlayStoreInvite && mEnvironment != null && mEnvironment.isPlayStoreAvailable();
    }

    /**
     * Text of the main button on the page at index, as the page shows it: close on the end page,
     * submit before the end, otherwise the page's continue field text or the form's next text.
     */
    public String getButtonTextForIndex(int index) {
        // index must lie within the pages list, or get throws IndexOutOfBoundsException.
        PageModel page = mPages.get(index);
        // The order of checks matters: the last page always shows the close text, even if it would
        // also show a submit button.
        if (page.isLast()) {
            return mTextButtonClose;
        }
        if (page.shouldShowSubmitButton()) {
            return mTextButtonSubmit;
        }
        // Only the first CONTINUE field counts. With continue text "Next step" that text is
        // returned. A CONTINUE field with null text falls back to the form's next text, and so
        // does a page with no such field.
        for (FieldModel<?> field : page.getFields()) {
            if (field.getFieldType() == FieldType.CONTINUE) {
                // The cast assumes every CONTINUE field is a ButtonModel.
                String continueText = ((ButtonModel) field).getContinueText();
                return continueText != null ? continueText : mTextButtonNext;
            }
        }
        return mTextButtonNext;
    }

    public FeedbackResult generateFeedbackResultFromPage() {
        // Both results name the page at mCurrentPageIndex; a result made from a page always marks
        // the banner as not dismissed.
        return new FeedbackResult(mId, mPages.get(mCurrentPageIndex).getName(), false);
    }

    public FeedbackResult generateFeedbackResultFromBanner(boolean isBannerDismissed) {
        return new FeedbackResult(mId, mPages.get(mCurrentPageIndex).getName(), isBannerDismissed);
    }

    @Override
    public String toString() {
        // Returns the JSON the form was parsed from rather than a summary of its fields.
        return mJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, so a new field has to
        // be added to both at the same position.
        dest.writeString(mJson);
        dest.writeString(mId);
        dest.writeParcelable(mFormType, flags);
        dest.writeInt(mVersion);
        dest.writeTypedList(mPages);
        dest.writeParcelable(mTheme, flags);
        dest.writeByte(mProgressBarVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(mNavigationButtonsVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(mPlayStoreInvite ? (byte) 1 : (byte) 0);
        dest.writeString(mErrorMessage);
        // The enum is written by name, so null is written as a null string and needs no separate
        // flag.
        dest.writeString(mCampaignBannerPosition == null ? null : mCampaignBannerPosition.name());
        dest.writeInt(mCurrentPageIndex);
        dest.writeString(mTextButtonNext);
        dest.writeString(mTextButtonSubmit);
        dest.writeString(mTextButtonClose);
        dest.writeString(mTextButtonPlayStore);
        dest.writeString(mTitleScreenshot);
        // writeParcelable accepts null, and readParcelable then returns null.
        dest.writeParcelable(mEnvironment, flags);
    }

    public static final Parcelable.Creator<FormModel> CREATOR = new Parcelable.Creator<FormModel>() {
        public FormModel createFromParcel(Parcel source) {
            return new FormModel(source);
        }

        public FormModel[] newArray(int size) {
            return new FormModel[size];
        }
    };
}
