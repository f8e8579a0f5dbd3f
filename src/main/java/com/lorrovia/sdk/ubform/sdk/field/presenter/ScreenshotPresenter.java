/*
 * Manages a screenshot attachment field. It listens on the shared event bus between populateView
 * and detachView. When a SCREENSHOT_SELECTED event arrives with a path, it stores a URI-based
 * screenshot in the model and asks the view to set it up. Picking from the gallery is delegated to
 * the page presenter, while edits and removals change only the model and are not reported to the
 * page.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorrovia.sdk.ubform.bus.Bus;
import com.lorrovia.sdk.ubform.bus.BusEvent;
import com.lorrovia.sdk.ubform.bus.BusSubscriber;
import com.lorrovia.sdk.ubform.sdk.UBScreenshot;
import com.lorrovia.sdk.ubform.sdk.field.UBScreenshotType;
import com.lorrovia.sdk.ubform.sdk.field.contract.ScreenshotContract;
import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotModel;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.ScreenshotView;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import org.jetbrains.annotations.NotNull;

public class ScreenshotPresenter extends FieldPresenter<ScreenshotModel, UBScreenshot> implements ScreenshotContract.Presenter, BusSubscriber {

    /**
     * Bundle key under which the selected screenshot's path is read from the bus event data.
     */
    public static final String SCREENSHOT_SELECTED = "screenshot";

    public ScreenshotPresenter(@NonNull ScreenshotModel model, PageContract.Presenter pagePresenter) {
        super(model, pagePresenter);
    }

    @Override
    public void populateView() {
        super.populateView();
        // Each populateView call subscribes; the matching unsubscribe is in detachView.
        Bus.INSTANCE.subscribe(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        Bus.INSTANCE.unsubscribe(this);
    }

    @Override
    public void fieldUpdate(@Nullable UBScreenshot value) {
        getFieldModel().setFieldValue(value);
    }

    @Override
    public void pickImageFromGallery() {
        mPagePresenter.pickImageFromGallery();
    }

    @Nullable
    @Override
    public Bitmap getScreenshot() {
        // Needs an attached view, since its context is used to load the bitmap; a model with no
        // screenshot gives null.
        Context context = getFieldView().getContext();
        UBScreenshot screenshot = getFieldModel().getFieldValue();
        return screenshot == null ? null : screenshot.getBitmap(context);
    }

    @Nullable
    @Override
    public String getScreenshotTitle() {
        return getFieldModel().getScreenshotTitle();
    }

    @Override
    public void removeScreenshot() {
        getFieldModel().resetFieldValue();
    }

    @Override
    public void eventBroadcastFromBus(@NotNull BusEvent event, @NotNull Bundle data) {
        if (event.equals(BusEvent.SCREENSHOT_SELECTED)) {
            String uriScreenshotPath = data.getString(SCREENSHOT_SELECTED);
            // Events without a path are ignored, leaving the current screenshot in place.
            if (uriScreenshotPath != null) {
                UBScreenshot screenshot = new UBScreenshot(uriScreenshotPath, UBScreenshotType.URI);
                getFieldModel().setFieldValue(screenshot);
                ((ScreenshotView) getFieldView()).setupScreenshot();
            }
        }
    }

}
