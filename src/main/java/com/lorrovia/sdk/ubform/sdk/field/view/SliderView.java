/*
 * Slider field view for rating and NPS fields. It builds a value label, a SeekBar whose range
 * comes from the presenter, and a row with the low and high texts. The stored progress is shown
 * before the change listener is set. Only user moves reach the presenter's fieldUpdate, after
 * which the label text is read back from the presenter so it matches what was stored.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.sdk.field.contract.SliderContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.SliderPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

/**
 * Rating and NPS slider: the label of the current value above the bar, and the low and high texts
 * under its two ends.
 */
public class SliderView extends FieldView<SliderPresenter> implements SliderContract.View, SeekBar.OnSeekBarChangeListener {

    private SeekBar mSeekBar;
    private TextView mProgressLabel;

    public SliderView(@NonNull final Context context, @NonNull final SliderPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void buildSpecialisedView() {
        mProgressLabel = createLabel(Gravity.CENTER_HORIZONTAL);
        // The value label uses the accent colour, unlike the low and high labels, which keep
        // createLabel's text colour.
        mProgressLabel.setTextColor(mTheme.getColors().getAccent());
        mRootView.addView(mProgressLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(getContext());
        // SeekBar progress runs from 0 up to this maximum, so every value handed to fieldUpdate
        // lies in that range.
        mSeekBar.setMax(mFieldPresenter.getRatingMaxValue());
        // SRC_IN replaces the bar's and thumb's own colours with the accent colour while keeping
        // their shapes.
        mSeekBar.getProgressDrawable().setColorFilter(mTheme.getColors().getAccent(), PorterDuff.Mode.SRC_IN);
        mSeekBar.getThumb().setColorFilter(mTheme.getColors().getAccent(), PorterDuff.Mode.SRC_IN);
        mRootView.addView(mSeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout lowHighLayout = new LinearLayout(getContext());
        lowHighLayout.setOrientation(HORIZONTAL);
        // Equal weights give each text half the width, the low one at the start, the high one at
        // the end.
        LinearLayout.LayoutParams halfWidth = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // Both labels share the same weighted params, so each gets weight 1 of a total of 2.
        TextView low = createLabel(Gravity.START);
        low.setText(mFieldPresenter.getTextLow());
        lowHighLayout.addView(low, halfWidth);
        TextView high = createLabel(Gravity.END);
        high.setText(mFieldPresenter.getTextHigh());
        lowHighLayout.addView(high, halfWidth);
        mRootView.addView(lowHighLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Shows the stored value, and listens only afterwards so restoring it reports nothing.
        showStoredProgress();
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void refreshView() {
        // mSeekBar and mProgressLabel exist only after buildSpecialisedView, so this check keeps
        // refreshView from touching null widgets.
        if (isCreated) {
            // setProgress from code reaches onProgressChanged with fromUser false, so nothing is
            // reported.
            showStoredProgress();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress reaches the presenter as an int between 0 and the maximum set in
            // buildSpecialisedView.
            mFieldPresenter.fieldUpdate(progress);
            // The label text comes from the presenter after the update, not from progress
            // directly.
            mProgressLabel.setText(mFieldPresenter.getLabelProgressText());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    /**
     * A tap that leaves the bar where it was still answers the field with that value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This also runs at the end of a drag, so the last value is reported once more when the
        // finger lifts.
        mFieldPresenter.fieldUpdate(seekBar.getProgress());
        mProgressLabel.setText(mFieldPresenter.getLabelProgressText());
    }

    /**
     * Puts the bar and its label at the stored value, or at the start when there is none.
     */
    private void showStoredProgress() {
        mSeekBar.setProgress(mFieldPresenter.getProgress());
        mProgressLabel.setText(mFieldPresenter.getLabelProgressText());
    }

    private TextView createLabel(int gravity) {
        TextView label = new TextView(getContext());
        label.setGravity(gravity);
        label.setTextSize(mTheme.getFonts().getMiniSize());
        label.setTextColor(mTheme.getColors().getText());
        label.setTypeface(mTheme.getFonts().getRegularFont());
        return label;
    }
}
