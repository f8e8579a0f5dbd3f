/*
 * Screenshot field: the view sets up its display and supplies a Context. The presenter picks a
 * gallery image, exposes the bitmap and title, which may be null, and removes it.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface ScreenshotContract {
    interface View {
        void setupScreenshot();

        Context fetchContext();
    }

    interface Presenter {
        void pickImageFromGallery();

        @Nullable
        Bitmap getScreenshot();

        @Nullable
        String getScreenshotTitle();

        void removeScreenshot();
    }
}
