/*
 * Contract between the form screen and its presenter. The view exposes a pager, progress bar and
 * page navigation. The presenter supplies the form model, the page count and page models by
 * zero-based index, and handles button clicks.
 */
package com.lorrovia.sdk.ubform.sdk.form.contract;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.form.FormViewPager;
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel;
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormAdapter;
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel;

public interface FormContract {

    interface View {

        void setupProgressBar();

        void hideProgressBar();

        void setAdapter(@NonNull FormAdapter formAdapter);

        void goToSpecificPage(int page);

        int getCurrentItem();

        Context fetchContext();

        FormViewPager getPager();

    }

    /**
     * The presenter is bound to this contract's View type through the generic base Presenter
     * interface.
     */
    interface Presenter extends com.lorrovia.sdk.ubform.sdk.Presenter<View> {

        boolean shouldInviteForPlayStoreReview();

        FormModel getFormModel();

        void pickImageFromGallery();

        int getMaxPages();

        int getAccentColor();

        /**
         * Index is zero-based; returns null when it is not below the number of pages.
         */
        PageModel getPageModelForPageIndex(int index);

        /**
         * Receives the name of the next page as a String rather than a page index.
         */
        void buttonProceedClicked(String nameNextPage);

        void buttonCancelClicked();

        void navigationButtonPushed();

    }

}
