package com.lorrovia.sdk.ubform.sdk.page.contract

import android.view.ViewGroup
import android.widget.Button
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import org.json.JSONException

/**
 * Contract between one form page's presenter and its view. The presenter decides what goes on the
 * page and when, and the view only builds and shows it.
 */
interface PageContract {
    /**
     * A page presenter keeps the answers typed into the page's fields. It uses those answers to
     * check page rules and to pick the next page.
     */
    interface Presenter : com.lorrovia.sdk.ubform.sdk.Presenter<View> {

        /**
         * Path to the layout resource for the page, LayoutResource should be the path to a layout in xml: R.layout.ub_page.
         */
        val layoutResource: Int

        /**
         * Theme the page and its fields are styled with.
         */
        val themeConfig: UbInternalTheme

        /**
         * All the fieldData, which is the hashmap used to create the JSON answer.
         */
        val fieldValues: Map<String, List<String>>

        /**
         * Notifies presenter that cancel button has been clicked in view.
         */
        fun buttonCancelClicked()

        /**
         * Notifies presenter that continue button has been clicked in view.
         */
        fun buttonProceedClicked()

        /**
         * Notifies presenter that a field has changed to update fieldData
         *
         * @param fieldId ID of the field that has changed
         * @param fieldType field type that has changed
         * @param fieldValues value inside the field
         */
        fun fieldChanged(fieldId: String, fieldType: FieldType, fieldValues: List<String>)

        /**
         * Notifies presenter that the user wishes to fill a field with an image from the gallery.
         */
        fun pickImageFromGallery()

        /**
         * Indicate presenter to add fieldPresenter to be notified when fields are being changed inside the page.
         *
         * @param fieldPresenter FieldPresenter which values will be observed.
         */
        fun addFieldPresenter(fieldPresenter: FieldPresenter<*, *>)
    }

    /**
     * The view is also the click listener for the buttons it creates, and it passes those clicks
     * back to the presenter.
     */
    interface View : android.view.View.OnClickListener {
        /**
         * Parent viewGroup the field views are added to.
         */
        val fieldsContainer: ViewGroup

        /**
         * Creates page layout to which content will be added.
         *
         * @param backgroundColor of the view.
         */
        fun createPageLayout(backgroundColor: Int)

        /**
         * Adds a thank you title to the view.
         *
         * @param title the title to be added.
         * @param theme (UbInternalTheme) the internal theme.
         */
        fun addThankYouTitle(title: String, theme: UbInternalTheme)

        /**
         * Adds a paragraph to the view.
         *
         * @param paragraph the paragraph to be added.
         * @param theme (UbInternalTheme) the internal theme.
         */
        fun addThankYouParagraph(paragraph: String, theme: UbInternalTheme)

        /**
         * Adds a button to the last page.
         *
         * @param buttonId id of the button that will be added.
         * @param text the text to be added in the button.
         * @param theme (UbInternalTheme) the internal theme.
         */
        fun addLastPageButton(buttonId: Int, text: String, theme: UbInternalTheme)

        /**
         * Initializes our button wrapper.
         *
         * @param backgroundColor see background.
         */
        fun initializeNavigationPageButtonLayout(backgroundColor: Int)

        /**
         * Adds the continue/submit button to the layout.
         *
         * @param text text inside the button, could be Submit or Next.
         * @param theme theme Internal theme that will be used to style button.
         *
         * @return button that was created.
         */
        fun addNavigationButtonContinue(text: String, theme: UbInternalTheme): Button

        /**
         * Adds a cancel button to the layout.
         *
         * @param text text inside the button.
         * @param theme theme internal theme that will be used to style button.
         *
         * @return button that was created.
         */
        fun addNavigationButtonCancel(text: String, theme: UbInternalTheme): Button

        /**
         * Adds a footer to the view.
         *
         * @param theme theme internal theme that will be used to style button.
         * @param isLastPage true if is the last page from the form, false otherwise.
         */
        fun addFooter(theme: UbInternalTheme, isLastPage: Boolean)

        /**
         * Adds top label with warning that certain fields are required.
         *
         * @param errorMessage           warning that certain fields are required.
         * @param theme internal theme that will be used to style button.
         */
        fun addRequiredTopLabel(errorMessage: String, theme: UbInternalTheme)

        /**
         * Add all the given fields to the view.
         */
        @Throws(JSONException::class)
        fun addFields(fieldModels: List<FieldModel<*>>)

        /**
         * Removes the reference to the parent view from the views of the given field presenters.
         *
         * @param fieldPresenters that could contain a reference to an invalid parent
         */
        fun removeReferenceToParentForFieldViews(fieldPresenters: List<FieldPresenter<*, *>>)

        /**
         * Scrolls to the view (smoothly) given as parameter.
         *
         * @param view View that should be scrolled to.
         */
        fun smoothScrollTo(view: android.view.View)

        /**
         * Show or hide a component in the view with all its dependent.
         *
         * @param id         id of the component to be shown/hidden
         * @param isVisible true to show false to hide
         */
        @Suppress("UNUSED_PARAMETER")
        fun setComponentVisibility(id: Int, isVisible: Boolean)
    }
}
