/*
 * Drives the SDK end to end the way a host app would, and prints each step prefixed with [host]. A
 * stub server is started before the test and its address put in lorrovia.apiEndpoint. The test
 * waits on the stored campaigns, the shown banner and the recorded POST requests, using await to
 * drain the main looper between checks. Views are found by walking the form's view tree with the
 * all, only and press helpers, and matched by type, tag or button text rather than by id.
 */
package com.lorrovia.sdk.ubform.example

import com.lorrovia.sdk.ubform.await
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.lorrovia.sdk.ubform.IntegrationTestActivity
import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.sdk.field.view.EmailView
import com.lorrovia.sdk.ubform.sdk.field.view.SliderView
import com.lorrovia.sdk.ubform.sdk.field.view.StarView
import com.lorrovia.sdk.ubform.sdk.field.view.TextAreaView
import com.lorrovia.sdk.ubform.sdk.field.view.TextBoxView
import com.lorrovia.sdk.ubform.sdk.form.FormClient
import com.lorrovia.stubs.StubApiServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/**
 * The start: a host app run under Robolectric against the stand-in API of stubs/. It opens
 * IntegrationTestActivity, sends the event "purchase" that the sample campaign answers, then loads
 * the sample passive form through [Lorrovia], fills every field, submits it and prints what the
 * stand-in received.
 *
 * Run: `mvn -q test -Dtest=ExampleHostRun -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostRun {

    private val stub = StubApiServer()

    @Before
    fun startStandIn() {
        // lorrovia.dataDir can point the stub at another data folder, and stubs/data is the
        // default.
        val data = Paths.get(System.getProperty("lorrovia.dataDir", "stubs/data"))
        // Port 0 is passed to start, and the number start returns becomes the endpoint's port.
        val endpoint = "http://127.0.0.1:" + stub.start(0, data)
        System.setProperty("lorrovia.apiEndpoint", endpoint)
        step("stand-in API on $endpoint serving ${data.toAbsolutePath()}")
    }

    @After
    fun stopStandIn() {
        stub.stop()
        System.clearProperty("lorrovia.apiEndpoint")
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(IntegrationTestActivity::class.java).setup().get()
        val dao = LorroviaInternal.component.get(LorroviaDAO::class.java)
        // The campaign list stays empty until the stub's answer is stored, and takeIf turns an
        // empty list into null so that await keeps waiting.
        val campaigns = await { dao.getCampaignModels(APP_ID).takeIf { it.isNotEmpty() } }
        step("IntegrationTestActivity started; campaigns fetched: ${campaigns.map { it.mCampaignId }}")

        activity.findViewById<EditText>(R.id.integration_event).setText("purchase")
        activity.findViewById<Button>(R.id.integration_button).performClick()
        step("typed \"purchase\" and pressed the button")
        // The banner counts only once it is shown, not merely when it is found.
        val banner = await { activity.findViewById<ViewGroup>(R.id.banner_container)?.takeIf { it.isShown } }
        step("campaign banner shows: ${banner.texts()}")
        // Waits until the stub has recorded a POST to /campaigns/, which is the view count sent
        // for the banner.
        await { stub.bodies("POST", "/campaigns/").firstOrNull() }
        step("stand-in counted the view: ${stub.received()}")

        var client: FormClient? = null
        // The screenshot is taken of the button's view before the form opens, and is passed along
        // with the form load.
        val screenshot = Lorrovia.takeScreenshot(activity.findViewById<View>(R.id.integration_button))
        Lorrovia.loadFeedbackForm("sample-form", screenshot, null, object : LorroviaFormCallback {
            override fun formLoadSuccess(formClient: FormClient) {
                client = formClient
            }

            override fun formLoadFail() {}

            override fun mainButtonTextUpdated(text: String) {}
        })
        // await returns the FormClient once formLoadSuccess has set it, and its fragment is then
        // shown through the activity's fragment manager.
        val form = await { client }.fragment
        form.show(activity.supportFragmentManager, "sample-form")
        // Pending transactions are run and the looper drained, so the form's view exists before it
        // is read.
        activity.supportFragmentManager.executePendingTransactions()
        idle()
        val formView = form.view as ViewGroup
        step("sample passive form loaded through Lorrovia.loadFeedbackForm and shown")

        // only requires exactly one shown match, so a second visible text box would make single
        // throw.
        formView.only(TextBoxView::class.java).only(EditText::class.java).setText("Ann")
        formView.only(TextAreaView::class.java).only(EditText::class.java).setText("Bigger buttons, please")
        formView.only(EmailView::class.java).only(EditText::class.java).setText("ann@example.com")
        // Checkboxes and radio buttons are told apart by their tags, which are compared with
        // option values such as "checkout", "yes" or 4.
        formView.all(CheckBox::class.java).first { it.tag == "checkout" }.performClick()
        formView.only(Spinner::class.java).setSelection(2)
        formView.all(RadioButton::class.java).first { it.tag == "yes" }.performClick()
        idle()
        step("page 1 filled: text, textArea, email, checkbox, choice, radio")
        formView.press("Next")

        formView.all(CheckBox::class.java).first { it.tag == 4 }.performClick()
        formView.all(SliderView::class.java).forEach { slider ->
            val bar = slider.only(SeekBar::class.java)
            bar.progress = 3
            // The slider view's change callback is also called directly with fromUser true, as a
            // user's drag would call it; the star view below is handled the same way.
            slider.onProgressChanged(bar, 3, true)
        }
        formView.only(StarView::class.java).let { stars ->
            val bar = stars.only(RatingBar::class.java)
            bar.rating = 4f
            stars.onRatingChanged(bar, 4f, true)
        }
        step("page 2 filled: mood, nps, rating, star; the screenshot came with loadFeedbackForm")
        formView.press("Submit")

        // The stub's recorded body of the POST to /passive holds the answers under data, keyed by
        // field id.
        val body = JSONObject(await { stub.bodies("POST", "/passive").firstOrNull() })
        val answers = body.getJSONObject("data")
        step("submitted; the stand-in received for ${body.getString("form_id")}: $answers")
        step("with a screenshot of ${body.optString("screenshot").length} base64 characters")
        assertEquals("Ann", answers.getString("name"))
        assertTrue(answers.has("mood"))
        // A non-empty screenshot string shows that the screenshot taken earlier travelled with the
        // submission.
        assertTrue(body.optString("screenshot").isNotEmpty())
    }

    private fun step(text: String) = println("[host] $text")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun ViewGroup.press(text: String) {
        // Only a shown button with that exact text is clicked, so hidden buttons with the same
        // text are skipped.
        all(Button::class.java).first { it.text == text && it.isShown }.performClick()
        idle()
        step("pressed $text")
    }

    /**
     * Depth-first over all descendants: a matching child comes before its own matching
     * descendants, and the group itself is never included.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        (if (type.isInstance(child)) listOf(type.cast(child)!!) else emptyList()) +
            (if (child is ViewGroup) child.all(type) else emptyList())
    }

    /**
     * single throws when no match is shown or when more than one is.
     */
    private fun <T : View> ViewGroup.only(type: Class<T>): T = all(type).single { it.isShown }

    /**
     * Keeps only shown, non-blank texts, in tree order.
     */
    private fun ViewGroup.texts() = all(TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }

    private companion object {
        /** The app id IntegrationTestActivity initializes with; stubs/data/apps/ holds its campaign. */
        const val APP_ID = "00000000-0000-0000-0000-000000000000"
    }
}
