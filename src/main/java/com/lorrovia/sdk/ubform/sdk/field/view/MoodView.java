/*
 * Renders a mood rating as a horizontal row of icon-only CheckBoxes, one per presenter mood
 * option, that behaves as a single choice: a click unticks the other moods and sends the chosen
 * option's integer value to the presenter. Icons come from setMoodIconBackgroundResources, which
 * must run before the view is built because addMoods reads one drawable per option by index. With
 * a disabled icon set, or from Lollipop on, each icon is a state list showing the full icon when
 * ticked and a disabled or faded one when unticked. All moods start ticked, and a stored value
 * narrows that to one.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.customViews.MoodDrawable;
import com.lorrovia.sdk.ubform.sdk.field.contract.MoodContract;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;
import com.lorrovia.sdk.ubform.sdk.field.presenter.MoodPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

import java.util.ArrayList;
import java.util.List;

public class MoodView extends FieldView<MoodPresenter> implements MoodContract.View {

    /**
     * Mood buttons in option order; index i matches both the options list and mMoodBackgrounds.
     */
    private ArrayList<CheckBox> mMoods;
    private ArrayList<Drawable> mMoodBackgrounds;

    public MoodView(Context context, MoodPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void buildSpecialisedView() {
        mMoods = new ArrayList<>();
        LinearLayout container = createContainer();
        addMoods(container);
        restorePreviouslyCheckedButton();
        mRootView.addView(container);
        mMoodBackgrounds = new ArrayList<>();
    }

    @Override
    public void refreshView() {
        // After a refresh no mood is ticked, so every icon shows its unticked look, unlike a fresh
        // build where all start ticked.
        if (isCreated) {
            for (CheckBox button : mMoods) {
                if (button.isChecked()) {
                    button.setChecked(false);
                }
            }
        }
    }

    @Override
    public void setMoodIconBackgroundResources(@DrawableRes int[] enabled, @DrawableRes int[] disabled) {
        // Equal lengths pair enabled[i] with disabled[i]; otherwise disabled is ignored and
        // unticked icons are derived from the enabled ones. Example: 5 enabled and 3 disabled
        // resources use only the 5 enabled.
        if (enabled.length == disabled.length)
            mMoodBackgrounds = extractEnabledAndDisabledIcons(enabled, disabled);
        else
            mMoodBackgrounds = extractEnabledIcons(enabled);
    }

    private LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setId(R.id.moodComponent);
        container.setGravity(GravityCompat.START);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.field_view_mood_margin);
        container.setPadding(0, padding, 0, padding);
        // The option count fills the format argument, so five moods give a description with 5 in
        // it.
        container.setContentDescription(getContext().getString(R.string.usa_mood_select_a_rating_out_of, mFieldPresenter.getMoodOptions().size()));
        container.setFocusable(true);
        return container;
    }

    private void addMoods(@NonNull LinearLayout container) {
        // Every mood has the same weight, 0.2, so spare width in the row is split equally among
        // them.
        LinearLayout.LayoutParams moodIconLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        Context context = getContext();
        List<Option> options = mFieldPresenter.getMoodOptions();
        for (int i = 0; i < options.size(); i++) {
            final Option option = options.get(i);
            // Option values must be integer strings; anything else throws NumberFormatException
            // while the row is built.
            final int moodValue = Integer.parseInt(option.getValue());
            CheckBox button = new CheckBox(context);
            // Moods start ticked so every icon shows its full look until one is chosen or a stored
            // value is restored.
            button.setChecked(true);
            button.setTag(moodValue);
            // Needs mMoodBackgrounds to hold at least as many drawables as options, or get(i)
            // throws IndexOutOfBoundsException.
            button.setButtonDrawable(mMoodBackgrounds.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox button : mMoods) {
                        button.setChecked(false);
                        // v is the clicked button, so its tag is the very object stored on that
                        // button and the reference comparison matches it.
                        if (button.getTag() == v.getTag()) {
                            button.setChecked(true);
                        }
                    }
                    mFieldPresenter.fieldUpdate(moodValue);
                }
            });
            // Example: a 48 px icon with a 4 px icon margin gives a minimum width of 48 + 2 × 4 =
            // 56 px.
            button.setMinWidth(mMoodBackgrounds.get(i).getIntrinsicWidth() + 2 * getResources().getDimensionPixelSize(R.dimen.field_view_mood_icon_margin));
            container.addView(button, moodIconLayoutParam);
            mMoods.add(button);
        }
    }

    @Override
    public void setAccessibilityLabels(@ArrayRes int accessibilityLabels) {
        // Labels are read by mood index, so the array needs at least one entry per mood or an
        // ArrayIndexOutOfBoundsException follows.
        String[] moodLabels = getResources().getStringArray(accessibilityLabels);
        for (int i = 0; i < mMoods.size(); i++) {
            mMoods.get(i).setContentDescription(moodLabels[i]);
        }
    }

    ///////////////
    // Utilities //
    ///////////////

    private ArrayList<Drawable> extractEnabledIcons(@DrawableRes int[] enabled) {
        ArrayList<Drawable> moodBackgrounds = new ArrayList<>();
        Context context = getContext();
        for (int iconResId : enabled) {
            // Before Lollipop the resource must be a BitmapDrawable, because the cast below has no
            // instanceof guard.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = ContextCompat.getDrawable(context, iconResId);
                MoodDrawable buttonBackground = new MoodDrawable(
                        getResources(),
                        ((BitmapDrawable) drawable).getBitmap()
                );
                moodBackgrounds.add(buttonBackground);
            } else {

                StateListDrawable buttonBackground = new StateListDrawable();
                Drawable enabledDrawable = ContextCompat.getDrawable(context, iconResId);
                // Loaded twice so the faded copy can be changed apart from the full one; mutate
                // keeps the alpha change off other drawables sharing the same constant state.
                Drawable disabledDrawable = ContextCompat.getDrawable(context, iconResId);
                disabledDrawable.mutate().setAlpha(102);

                // Unchecked state uses a semi-transparent copy of the icon.
                buttonBackground.addState(new int[]{-android.R.attr.state_checked}, disabledDrawable);
                buttonBackground.addState(new int[]{android.R.attr.state_checked}, enabledDrawable);
                moodBackgrounds.add(buttonBackground);
            }
        }
        return moodBackgrounds;
    }

    private ArrayList<Drawable> extractEnabledAndDisabledIcons(@DrawableRes int[] enabled, @DrawableRes int[] disabled) {
        ArrayList<Drawable> moodBackgrounds = new ArrayList<>();
        Context context = getContext();
        for (int i = 0; i < enabled.length; i++) {
            StateListDrawable buttonBackground = new StateListDrawable();
            // Unticked shows disabled[i] and ticked shows enabled[i]; the caller only takes this
            // path when both arrays have the same length.
            buttonBackground.addState(new int[]{-android.R.attr.state_checked}, ContextCompat.getDrawable(context, disabled[i]));
            buttonBackground.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(context, enabled[i]));
            moodBackgrounds.add(buttonBackground);
        }
        return moodBackgrounds;
    }

    private void restorePreviouslyCheckedButton() {
        int previouslySelectedValue = mFieldPresenter.getSelectedMoodValue();
        // A negative value means nothing was stored, so every mood stays checked.
        if (previouslySelectedValue >= 0) {
            for (CheckBox button : mMoods) {
                button.setChecked(false);
                // The tag and the value are both boxed Integers, so equals compares their values.
                if (button.getTag().equals(previouslySelectedValue)) {
                    button.setChecked(true);
                }
            }
        }
    }
}
