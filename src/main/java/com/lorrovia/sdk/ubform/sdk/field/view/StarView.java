/*
 * Star rating field view. It builds a five-star RatingBar in whole-star steps, styles it from the
 * theme, restores the stored value and only then listens, so the restore is not reported. User
 * changes reach the presenter's fieldUpdate as whole numbers.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.lorrovia.sdk.ubform.sdk.field.contract.StarContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.StarPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

/**
 * Five-star rating bar. The stars are the theme's star images when it has both, otherwise the
 * default stars in the accent colour.
 */
public class StarView extends FieldView<StarPresenter> implements StarContract.View, RatingBar.OnRatingBarChangeListener {

    private static final int NUMBER_OF_STARS = 5;

    private RatingBar mRatingBar;

    public StarView(@NonNull final Context context, @NonNull final StarPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void buildSpecialisedView() {
        mRatingBar = new RatingBar(getContext());
        mRatingBar.setNumStars(NUMBER_OF_STARS);
        // Whole-star steps keep the rating an integral float, so the int cast in onRatingChanged
        // loses nothing: 3.0 becomes 3.
        mRatingBar.setStepSize(1f);
        LayerDrawable customStars = mTheme.getCustomRatingBarDrawable(getContext());
        if (customStars != null) {
            // Tiling repeats the star image once per star instead of stretching it over the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mRatingBar.setProgressDrawableTiled(customStars);
            } else {
                mRatingBar.setProgressDrawable(customStars);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without custom stars, devices below Lollipop keep the platform's default star
            // colours, since progress tint lists need that API level.
            mRatingBar.setProgressTintList(ColorStateList.valueOf(mTheme.getColors().getAccent()));
        }
        // Wrapping the width keeps the bar at exactly the number of stars.
        mRatingBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        restoreRating();
        // Set after restoreRating, so the restored value is not taken as user input.
        mRatingBar.setOnRatingBarChangeListener(this);
        mRootView.addView(mRatingBar);
    }

    @Override
    public void refreshView() {
        // mRatingBar exists only once buildSpecialisedView has run.
        if (isCreated) {
            // A rating set from code reaches onRatingChanged with fromUser false, so the reset is
            // not reported.
            mRatingBar.setRating(0);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            mFieldPresenter.fieldUpdate((int) rating);
        }
    }

    /**
     * A stored value below 1 means no rating yet, so the bar stays empty.
     */
    private void restoreRating() {
        int value = mFieldPresenter.getFieldValue();
        if (value > 0) {
            mRatingBar.setRating(value);
        }
    }
}
