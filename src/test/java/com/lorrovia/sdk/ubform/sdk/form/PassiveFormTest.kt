/*
 * Robolectric tests for the passive form. Each test builds a form JSON from the string fragments
 * below, then either parses it with FormModelParser and checks the model, or loads it through the
 * SDK's passive form service and drives the shown FormView by clicking buttons by their label. The
 * shared callback keeps the FormClient that a load delivers and records every main button text the
 * form reports. So show() must run before a test touches client, and buttonTexts holds all texts
 * of one test in order. setUp initializes the SDK before each test, and tearDown resets the two
 * global settings that tests change.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Looper
import android.os.Parcel
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lorrovia.sdk.ubform.Environment
import com.lorrovia.sdk.ubform.FormConfiguration
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.UbConstants
import com.lorrovia.sdk.ubform.customViews.UBPlayStoreDialog
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.sdk.banner.BannerPosition
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView
import com.lorrovia.sdk.ubform.sdk.form.model.Fonts
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.Images
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.form.view.FormView
import com.lorrovia.sdk.ubform.sdk.passiveForm.WeakFormLoadCallback
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class PassiveFormTest {

    /**
     * Every colour is distinct, so an assertion can tell which key a view or theme took: error is
     * checked on a required title, card and accent on the parsed theme.
     */
    private val colors = """{"accent": "#2196F3", "background": "#FFFFFF", "text": "#212121", "title": "#000000",
        "hint": "#9E9E9E", "error": "#D32F2F", "card": "#FAFAFA"}"""
    /**
     * The name "end" is what the feedback result reports as pageName, and it is the jumpTo target
     * of the rule in rulePages.
     */
    private val endPage = """{"name": "end", "type": "end", "fields": [{"id": "t", "type": "header", "text": "Thanks"}]}"""
    /**
     * The required text field blocks the first page until it has text, and its title is shown with
     * a " *" suffix. The main button reads "Send" here, not "Next", because the following page is
     * the end page.
     */
    private val twoPages = """{"name": "page_1", "type": "form", "fields": [
        {"id": "name", "type": "text", "title": "Name", "required": true},
        {"id": "topic", "type": "checkbox", "title": "Topic", "options": [{"title": "A", "value": "a"}]}]}, $endPage"""
    /**
     * page_2 sits between the rule's page and the end page, so pages are page_1=0, page_2=1,
     * end=2. Checking "b" jumps to index 2, while any other value moves on to index 1.
     */
    private val rulePages = """{"name": "page_1", "type": "form", "fields": [
        {"id": "topic", "type": "checkbox", "title": "Topic", "options": [{"title": "A", "value": "a"}, {"title": "B", "value": "b"}]}],
        "rules": [{"fieldId": "topic", "values": ["b"], "jumpTo": "end"}]},
        {"name": "page_2", "type": "form", "fields": [{"id": "more", "type": "text", "title": "More"}]}, $endPage"""

    /**
     * Grows by one entry each time the form reports a new main button text; the list is never
     * cleared within a test.
     */
    private val buttonTexts = mutableListOf<String>()
    /**
     * Stays null until show() passes the loaded form to the callback.
     */
    private var client: FormClient? = null
    private val callback = object : LorroviaFormCallback {
        override fun formLoadSuccess(formClient: FormClient) {
            client = formClient
        }

        // A failed load is ignored, so client stays null and show() throws at client!!.
        override fun formLoadFail() {}

        override fun mainButtonTextUpdated(text: String) {
            buttonTexts.add(text)
        }
    }

    /**
     * The extra text goes in just before "texts" and must carry its own trailing comma, as in
     * "\"playStoreInvite\": true,". The empty default keeps the JSON valid. The pages text is
     * spliced into an array, so several page fragments must be joined with commas.
     */
    private fun form(pages: String, extra: String = "") = JSONObject("""{"id": "form-1", "formType": "passive",
        "progressBar": true, "errorMessage": "Please fill in the required fields", $extra
        "texts": {"next": "Next", "submit": "Send", "close": "Done"}, "colors": $colors, "pages": [$pages]}""")

    /**
     * Every test starts from an initialized SDK. The endpoint property is set first, before
     * initialize runs.
     */
    @Before
    fun setUp() {
        System.setProperty("lorrovia.apiEndpoint", "http://127.0.0.1:9")
        LorroviaInternal.initialize(RuntimeEnvironment.getApplication(), null, null, null)
    }

    @After
    fun tearDown() {
        Environment.instance = null
        LorroviaInternal.setDefaultNavigationButtonsVisibility(true)
    }

    /**
     * Runs the work posted to the main looper, so page changes and broadcasts started by a click
     * or a commit have happened before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Hands the form, parsed by the SDK's service, to the store's callback and shows the fragment
     * the host receives.
     */
    private fun show(json: JSONObject): FormView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light)
        // The callback is a field of this test, so the weak reference keeps its target for the
        // whole call.
        WeakFormLoadCallback(WeakReference(callback)).invoke(
            LorroviaInternal.passiveFormService.getFormFromJsonObject(json, "form-1", null, null))
        // commitNow adds the fragment synchronously, so its view exists when it is read below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, client!!.fragment).commitNow()
        idle()
        return client!!.fragment.view as FormView
    }

    private fun fieldViews(formView: FormView): List<FieldView<*>> {
        // Only the pager's first child is read. That is the first page as long as the form has not
        // moved, which holds wherever the tests call this. Each child of ub_page_fields is one
        // FieldView, in JSON order.
        val fields = formView.pager.getChildAt(0).findViewById<ViewGroup>(R.id.ub_page_fields)
        return (0 until fields.childCount).map { fields.getChildAt(it) as FieldView<*> }
    }

    /**
     * Depth-first search that does not descend into a view that already matches. CheckBox extends
     * Button, so find(Button) also returns checkboxes.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        if (type.isInstance(child)) listOf(type.cast(child)!!) else if (child is ViewGroup) child.find(type) else emptyList()
    }

    private fun click(formView: FormView, text: String) {
        // isShown skips buttons that are hidden, such as those on other pages. first throws
        // NoSuchElementException when no shown button has the label.
        formView.find(Button::class.java).first { it.text == text && it.isShown }.performClick()
        idle()
    }

    @Test
    fun passiveFormPagesThroughAndClosesWithItsResultAndThePlayStoreInvite() {
        Environment.instance = Environment(true)
        val results = mutableListOf<Intent>()
        // The receiver is registered before the form is shown, so the close broadcast sent at the
        // end is caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                results.add(intent)
            }
        }, IntentFilter(UbConstants.INTENT_CLOSE_FORM))
        val formView = show(form(twoPages, "\"playStoreInvite\": true,"))

        val fields = fieldViews(formView)
        assertEquals(listOf("Name *", "Topic"), fields.map { (it.getChildAt(0) as TextView).text.toString() })
        // Only one text exists at this point: the first page reports "Send" because its next page
        // is the end page.
        assertEquals(listOf("Send"), buttonTexts)

        // The required name is still empty, so the page stays at 0 and the name title turns to the
        // JSON's error colour.
        click(formView, "Send")
        assertEquals(0, formView.currentItem)
        assertEquals(Color.parseColor("#D32F2F"), (fields[0].getChildAt(0) as TextView).currentTextColor)

        fields[0].find(EditText::class.java).single().setText("Ann")
        click(formView, "Send")
        assertEquals(1, formView.currentItem)
        // Moving onto the end page adds "Done" after the first "Send".
        assertEquals(listOf("Send", "Done"), buttonTexts)

        formView.findViewById<Button>(R.id.ub_page_last_button_cancel).performClick()
        idle()
        val result = results.single().getParcelableExtra<FeedbackResult>(IntentCloserFactory.EXTRA_FEEDBACK_RESULT)!!
        assertEquals("form-1", result.formId)
        assertEquals("end", result.pageName)
        assertFalse(result.isBannerDismissed)
        // The invite dialog is looked up in the fragment manager that holds the form's fragment,
        // because "playStoreInvite" is true in this form.
        val dialogs = client!!.fragment.fragmentManager!!.fragments.filterIsInstance<UBPlayStoreDialog>()
        assertTrue(dialogs.single().dialog!!.isShowing)
    }

    @Test
    fun hostDrivesTheFormWhenTheDefaultNavigationButtonsAreHidden() {
        LorroviaInternal.setDefaultNavigationButtonsVisibility(false)
        val formView = show(form(twoPages))
        // CheckBoxes are filtered out because they are Buttons too, so an empty list means that no
        // navigation button was created.
        assertEquals(emptyList<Button>(), formView.find(Button::class.java).filter { it !is CheckBox })

        // A host push runs the same validation as the button: with the name empty the form stays
        // on page 0.
        client!!.navigationButtonPushed()
        assertEquals(0, formView.currentItem)
        fieldViews(formView)[0].find(EditText::class.java).single().setText("Ann")
        client!!.navigationButtonPushed()
        idle()
        assertEquals(1, formView.currentItem)
    }

    @Test
    fun pageRuleJumpsToTheNamedPage() {
        val formView = show(form(rulePages))
        // The option's tag holds its JSON value, so this checks option "b", which triggers the
        // jump to "end".
        fieldViews(formView)[0].find(CheckBox::class.java).first { it.tag == "b" }.performClick()
        click(formView, "Next")
        assertEquals(2, formView.currentItem)
    }

    @Test
    fun pageWithoutTriggeredRuleGoesToTheNextPage() {
        val formView = show(form(rulePages))
        fieldViews(formView)[0].find(CheckBox::class.java).first { it.tag == "a" }.performClick()
        click(formView, "Next")
        assertEquals(1, formView.currentItem)
    }

    @Test
    fun formColoursComeFromTheJsonFontsAndImagesFromTheHost() {
        // The host theme supplies only fonts and images, so any colour in the model must come from
        // the form JSON.
        val host = LorroviaTheme.Builder().setFonts(Fonts()).setImages(Images()).build()
        val model = FormModelParser(host).parse(form(twoPages))
        assertEquals(Color.parseColor("#FAFAFA"), model.theme.colors.card)
        assertEquals(Color.parseColor("#2196F3"), model.theme.colors.accent)
        assertSame(host.fonts, model.theme.fonts)
        assertSame(host.images, model.theme.images)
        // Pages share the model's theme instance rather than holding their own copy.
        assertSame(model.theme, model.pages[1].themeConfig)
    }

    @Test
    fun navigationButtonsFollowTheConfigurationUnlessTheFormSetsThem() {
        val hidden = FormConfiguration().apply { areNavigationButtonsVisible = false }
        // With no "navigationButtons" key the parsed form follows the configuration, here hidden;
        // the key set to true overrides it.
        assertFalse(FormModelParser(null, hidden).parse(form(twoPages)).areDefaultNavigationButtonsVisible())
        assertTrue(FormModelParser(null, hidden).parse(form(twoPages, "\"navigationButtons\": true,")).areDefaultNavigationButtonsVisible())
        // The parcel round-trip checks that the hidden setting survives parcelling.
        val parcel = Parcel.obtain().apply { writeParcelable(hidden, 0); setDataPosition(0) }
        assertFalse(parcel.readParcelable<FormConfiguration>(FormConfiguration::class.java.classLoader)!!.areNavigationButtonsVisible)
    }

    @Test
    fun mainButtonTextFollowsThePage() {
        // The trailing comma lets this page be prefixed to rulePages. The indices become page_0=0,
        // page_1=1, page_2=2, end=3: a continue page shows its field title, then "Next", then
        // "Send" before the end page, then "Done".
        val continuePage = """{"name": "page_0", "type": "form", "fields": [{"id": "c", "type": "continue", "title": "Go on"}]},"""
        val model = FormModelParser().parse(form(continuePage + rulePages))
        assertEquals(listOf("Go on", "Next", "Send", "Done"), (0..3).map { model.getButtonTextForIndex(it) })
    }

    @Test(expected = JSONException::class)
    fun unknownFieldTypeFailsTheForm() {
        // "video" is not a field type the parser knows, so the whole parse throws JSONException.
        FormModelParser().parse(form("""{"name": "p", "type": "form", "fields": [{"id": "x", "type": "video"}]}"""))
    }

    @Test
    fun parcelledFormKeepsItsStateAndJson() {
        val json = form(twoPages)
        val model = FormModelParser().parse(json).apply { currentPageIndex = 1 }
        model.pages[0].fieldsValues["topic"] = listOf("a")
        val parcel = Parcel.obtain()
        parcel.writeParcelable(model, 0)
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<FormModel>(FormModel::class.java.classLoader)!!
        // toString of the copy equals the source JSON's text, so the model carries its JSON
        // through the parcel.
        assertEquals(json.toString(), copy.toString())
        assertEquals(1, copy.currentPageIndex)
        assertEquals(listOf("a"), copy.pages[0].fieldsValues["topic"])
        assertEquals(listOf("name", "topic"), copy.pages[0].fields.map { it.id })
    }

    @Test
    fun campaignFormClosesWithTheCampaignAction() {
        // The string replace turns the form into a campaign form, and the "top" banner position
        // maps to BannerPosition.TOP.
        val model = FormModelParser().parse(JSONObject(form(twoPages).toString().replace("\"passive\"", "\"campaign\""))
            .put("bannerPosition", "top"))
        // generateFeedbackResultFromBanner(true) marks the banner as dismissed, and createIntent
        // picks the close action from the form type.
        val intent = IntentCloserFactory.createIntent(model.formType, model.generateFeedbackResultFromBanner(true))
        assertEquals(BannerPosition.TOP, model.campaignBannerPosition)
        assertEquals(UbConstants.INTENT_CLOSE_CAMPAIGN, intent.action)
        assertTrue(intent.getParcelableExtra<FeedbackResult>(IntentCloserFactory.EXTRA_FEEDBACK_RESULT)!!.isBannerDismissed)
    }
}
