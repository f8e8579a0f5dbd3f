/*
 * Drives a mood selector field. Updates store the chosen integer in the model and report it to the
 * page presenter as a one-element string list. When the view is populated, themed enabled and
 * disabled icon resources are matched to the field's options and handed to the view before the
 * base population runs. Afterwards an accessibility label array, chosen by option count, is set.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.contract.MoodContract;
import com.lorrovia.sdk.ubform.sdk.field.model.MoodModel;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoodPresenter extends FieldPresenter<MoodModel, Integer> implements MoodContract.Presenter {

    public MoodPresenter(MoodModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void fieldUpdate(@NonNull Integer value) {
        getFieldModel().setFieldValue(value);
        mPagePresenter.fieldChanged(getFieldModel().getId(), getFieldModel().getFieldType(), Collections.singletonList(String.valueOf(value)));
    }

    @Override
    public void populateView() {
        int[] enabledBackgrounds = getCustomMoodIcons(getTheme().getImages().getEnabledEmoticons(), getFieldModel().getOptions());
        int[] disabledBackgrounds = getCustomMoodIcons(getTheme().getImages().getDisabledEmoticons(), getFieldModel().getOptions());
        ((MoodContract.View) mFieldView).setMoodIconBackgroundResources(enabledBackgrounds, disabledBackgrounds);
        super.populateView();

        int accessibilityArray = getAccessibilityLabels(getMoodOptions().size());
        ((MoodContract.View) mFieldView).setAccessibilityLabels(accessibilityArray);
    }

    @Override
    public List<Option> getMoodOptions() {
        return getFieldModel().getOptions();
    }

    @Override
    public int getSelectedMoodValue() {
        return getFieldModel().getFieldValue();
    }

    private int[] getCustomMoodIcons(ArrayList<Integer> idList, @NonNull List<Option> moodItems) {
        // Stays empty when the theme gives no icon list, whether it is null or empty.
        int[] values = new int[]{};
        if (idList != null && !idList.isEmpty()) {
            values = new int[moodItems.size()];
            for (int i = 0; i < moodItems.size(); i++) {
                // Option values are one-based numbers that pick an icon from the theme list: an
                // option with value "3" takes the icon at index 2, so the result follows option
                // order, not theme order. A non-numeric value throws NumberFormatException.
                int index = Integer.parseInt(moodItems.get(i).getValue()) - 1;
                values[i] = idList.get(index);
            }
        }
        return values;
    }

    private int getAccessibilityLabels(int optionCount) {
        // Only 5, 3 and 2 options have a label array; any other count gives -1.
        switch (optionCount) {
            case 5:
                return R.array.usa_mood_five;
            case 3:
                return R.array.usa_mood_three;
            case 2:
                return R.array.usa_mood_two;
            default:
                return -1;
        }
    }

}
