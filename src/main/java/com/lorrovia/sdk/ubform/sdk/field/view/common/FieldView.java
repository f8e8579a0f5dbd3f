/*
 * Base layout of every field view, a themed title label followed by the widgets a subclass adds.
 * The constructor reads the theme from the presenter, adds the title and attaches itself to the
 * presenter. Attaching to a window binds the view again and calls populateView, which reaches
 * createView, so buildSpecialisedView runs once per view however often it is re-attached.
 * isCreated tells subclasses whether their widgets exist yet.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;

/**
 * Base view of a form field: a vertical layout holding the field's title label, followed by what
 * the subclass builds. It binds itself to its presenter when constructed and builds its content
 * the first time it is attached to a window.
 *
 * @param <P> type of the field presenter.
 */
public abstract class FieldView<P extends FieldPresenter> extends LinearLayout {

    private static final String REQUIRED_MARK = " *";

    protected final P mFieldPresenter;
    protected final LorroviaTheme mTheme;
    /**
     * Points at this view itself; subclasses add their widgets here, below the title.
     */
    protected final ViewGroup mRootView;
    protected final TextView mTitleLabel;
    /**
     * True once buildSpecialisedView has run; refreshView does nothing before.
     */
    protected boolean isCreated;

    @SuppressWarnings("unchecked")
    public FieldView(@NonNull Context context, @NonNull P fieldPresenter) {
        super(context);
        mFieldPresenter = fieldPresenter;
        // The theme must be read before createTitleLabel, which styles the label with it.
        mTheme = fieldPresenter.getTheme();
        mRootView = this;
        setOrientation(VERTICAL);
        mTitleLabel = createTitleLabel();
        mRootView.addView(mTitleLabel);
        // Attaching here lets the presenter reach the view before it is shown on screen, for
        // example to validate it or show an error.
        mFieldPresenter.attachView(this);
    }

    /**
     * Adds the field's own views to mRootView.
     */
    protected abstract void buildSpecialisedView();

    /**
     * Clears what the user entered in the view, without reporting it to the presenter.
     */
    public abstract void refreshView();

    /**
     * Builds the field's content once.
     */
    public void createView() {
        if (!isCreated) {
            // isCreated is set only after the build returns, so a build that throws leaves it
            // false.
            buildSpecialisedView();
            isCreated = true;
        }
    }

    /**
     * Shows the title label in the error colour, or back in the title colour.
     *
     * @param show true to show the field as in error.
     */
    public void showErrorLabel(boolean show) {
        mTitleLabel.setTextColor(show ? mTheme.getColors().getError() : mTheme.getColors().getTitle());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is removed and added again is bound once more before populateView runs.
        mFieldPresenter.attachView(this);
        mFieldPresenter.populateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFieldPresenter.detachView();
    }

    /**
     * The title is followed by a mark when the field is required.
     */
    private TextView createTitleLabel() {
        TextView titleLabel = new TextView(getContext());
        String title = mFieldPresenter.getFieldTitle();
        if (mFieldPresenter.getFieldModel().isRequired()) {
            // For example, "Email" shows as "Email *" on a required field.
            title = title + REQUIRED_MARK;
        }
        titleLabel.setText(title);
        titleLabel.setTextSize(mTheme.getFonts().getTextSize());
        titleLabel.setTextColor(mTheme.getColors().getTitle());
        titleLabel.setTypeface(mTheme.getFonts().getRegularFont());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Top margin only, separating this field's title from the field above.
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.field_title_margin), 0, 0);
        titleLabel.setLayoutParams(layoutParams);
        return titleLabel;
    }
}
