/*
 * Builds one page's screen on the presenter's instructions. The constructor inflates the
 * presenter's layout into this ScrollView and finds the fields group and its parent column. It
 * appends an empty navigation row to that column, then attaches and populates the presenter, whose
 * calls to the add methods fill in titles, fields, buttons and footer. Every button made here
 * joins the navigation row and shares this view as its click listener, and onClick routes clicks
 * by comparing against the remembered continue button.
 */
package com.lorrovia.sdk.ubform.sdk.page.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.UbConstants
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenterFactory
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.field.view.common.buildFieldView
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract
import org.json.JSONException

/**
 * Scrollable view of one page. It inflates the presenter's layout, whose `ub_page_fields` group
 * holds the fields; the required label goes above that group, the navigation buttons and the
 * footer below it. The presenter is attached and populated when the view is built.
 */
open class PageView<P : PageContract.Presenter>(context: Context, private val presenter: P) : ScrollView(context), PageContract.View {

    final override val fieldsContainer: ViewGroup
    private val pageContent: ViewGroup
    private val navigationButtonsLayout = LinearLayout(context)
    private var continueButton: Button? = null

    init {
        LayoutInflater.from(context).inflate(presenter.layoutResource, this, true)
        fieldsContainer = findViewById(R.id.ub_page_fields)
        // The parent of ub_page_fields is the content column. The label, button row and footer go
        // into it rather than into the ScrollView, which can hold only one child.
        pageContent = fieldsContainer.parent as ViewGroup
        // The row is appended to the end of the column now, so a footer added later lands below
        // it.
        pageContent.addView(navigationButtonsLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Stretches the content to the viewport height, so a short page still fills the screen.
        isFillViewport = true
        // Everything above must exist before populateView, because the add methods the presenter
        // calls use fieldsContainer, pageContent and the button row.
        presenter.attachView(this)
        presenter.populateView()
    }

    override fun createPageLayout(backgroundColor: Int) {
        setBackgroundColor(backgroundColor)
    }

    override fun addThankYouTitle(title: String, theme: UbInternalTheme) {
        fieldsContainer.addView(TextView(context).apply {
            text = title
            setTextColor(theme.colors.title)
            textSize = theme.fonts.titleSize.toFloat()
            setTypeface(theme.fonts.lorroviaBoldFont, Typeface.BOLD)
        })
    }

    override fun addThankYouParagraph(paragraph: String, theme: UbInternalTheme) {
        fieldsContainer.addView(TextView(context).apply {
            text = paragraph
            setTextColor(theme.colors.text)
            textSize = theme.fonts.textSize.toFloat()
            typeface = theme.typefaceRegular
        })
    }

    override fun addLastPageButton(buttonId: Int, text: String, theme: UbInternalTheme) {
        // Made through createButton, so it also joins the navigation row and shares onClick. Since
        // it is not the continue button, a click on it reaches buttonCancelClicked.
        createButton(text, theme).apply {
            id = buttonId
            setTextColor(theme.colors.accent)
        }
    }

    override fun initializeNavigationPageButtonLayout(backgroundColor: Int) {
        navigationButtonsLayout.setBackgroundColor(backgroundColor)
    }

    override fun addNavigationButtonContinue(text: String, theme: UbInternalTheme): Button {
        // The button is remembered so onClick can tell it from the others; if this is called
        // twice, only the latest button proceeds.
        return createButton(text, theme).also { continueButton = it }
    }

    override fun addNavigationButtonCancel(text: String, theme: UbInternalTheme): Button {
        return createButton(text, theme)
    }

    /**
     * The footer links to the Lorrovia website.
     */
    override fun addFooter(theme: UbInternalTheme, isLastPage: Boolean) {
        val padding = resources.getDimensionPixelSize(R.dimen.ub_page_padding)
        pageContent.addView(TextView(context).apply {
            text = resources.getString(R.string.ub_page_footer)
            setTextColor(theme.colors.hint)
            textSize = theme.fonts.miniSize.toFloat()
            typeface = Typeface.create(UbConstants.FONT_SANS_SERIF_MEDIUM, Typeface.NORMAL)
            // Centred on the last page and aligned to the end on the others.
            gravity = if (isLastPage) Gravity.CENTER else Gravity.END
            setPadding(padding, padding, padding, padding)
            setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UbConstants.LORROVIA_WEBSITE))) }
        })
    }

    override fun addRequiredTopLabel(errorMessage: String, theme: UbInternalTheme) {
        val padding = resources.getDimensionPixelSize(R.dimen.ub_page_padding)
        // The label is inserted at the fields group's current index, which pushes the group down
        // one place and puts the label directly above it.
        pageContent.addView(TextView(context).apply {
            text = errorMessage
            setTextColor(theme.colors.error)
            textSize = theme.fonts.miniSize.toFloat()
            typeface = theme.typefaceRegular
            // There is no bottom padding, so the label sits close to the fields below it.
            setPadding(padding, padding, padding, 0)
        }, pageContent.indexOfChild(fieldsContainer))
    }

    /**
     * Continue fields only carry the navigation button texts, so they get no view.
     */
    @Throws(JSONException::class)
    override fun addFields(fieldModels: List<FieldModel<*>>) {
        for (fieldModel in fieldModels) {
            if (fieldModel.fieldType === FieldType.CONTINUE) continue
            // Each field gets its own presenter, built from the model and the page presenter. It
            // is registered with the page presenter before its view is added, in model order.
            val fieldPresenter = FieldPresenterFactory.buildFieldPresenter(fieldModel, presenter)
            val fieldView = buildFieldView(context, fieldPresenter)
            presenter.addFieldPresenter(fieldPresenter)
            fieldsContainer.addView(fieldView)
        }
    }

    /**
     * The field views are taken from their old parent and added to this page's fields container.
     */
    override fun removeReferenceToParentForFieldViews(fieldPresenters: List<FieldPresenter<*, *>>) {
        for (fieldPresenter in fieldPresenters) {
            val fieldView = fieldPresenter.fieldView as View
            (fieldView.parent as? ViewGroup)?.removeView(fieldView)
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that still has one, so the view is detached first.
            fieldsContainer.addView(fieldView)
        }
    }

    override fun smoothScrollTo(view: View) {
        // The view's bounds are mapped from its own coordinates into this ScrollView's, so
        // rect.top is its offset in the scrolled content; a field 600 px down scrolls to y 600.
        val rect = Rect()
        view.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(view, rect)
        smoothScrollTo(0, rect.top)
    }

    override fun setComponentVisibility(id: Int, isVisible: Boolean) {
        // An id that is not found is ignored, because findViewById returns null for it.
        findViewById<View>(id)?.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * The continue button proceeds; every other button this view creates cancels.
     */
    override fun onClick(view: View) {
        if (view === continueButton) {
            presenter.buttonProceedClicked()
        } else {
            presenter.buttonCancelClicked()
        }
    }

    private fun createButton(text: String, theme: UbInternalTheme): Button {
        return Button(context).apply {
            this.text = text
            // Text takes the theme's background colour on a transparent background, and
            // addLastPageButton then replaces it with the accent colour.
            setTextColor(theme.colors.background)
            setBackgroundColor(Color.TRANSPARENT)
            textSize = theme.fonts.textSize.toFloat()
            typeface = Typeface.create(UbConstants.FONT_SANS_SERIF_MEDIUM, Typeface.NORMAL)
            setOnClickListener(this@PageView)
            // Width 0 with weight 1 splits the row equally, so two buttons each take half.
            navigationButtonsLayout.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
