/*
 * Runs campaigns end to end against a StubApiServer serving a temporary folder. setUp writes
 * campaign, targeting and form JSON into that folder, clears the database cache, and initialises
 * the SDK for app-1 with JdkClient. It then gives the SDK the activity's fragment manager, where
 * the tests look for banner and form fragments. The tests send events, drive the resulting views
 * by their visible text, and check the requests the stub recorded. Answers come back on other
 * threads and are posted to the main looper, so settle and await keep idling and polling until the
 * work is done.
 */
package com.lorrovia.sdk.ubform.sdk.campaign

import com.lorrovia.sdk.ubform.await
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.LorroviaReadyCallback
import com.lorrovia.sdk.ubform.db.DatabaseHelper
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.eventengine.Event
import com.lorrovia.sdk.ubform.eventengine.TargetingRule
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpListener
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpRequest
import com.lorrovia.sdk.ubform.sdk.banner.BaseBannerFragment
import com.lorrovia.sdk.ubform.sdk.form.CampaignFormFragment
import com.lorrovia.stubs.StubApiServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Locale

/**
 * Campaigns against the stand-in API: campaign c1 answers "purchase"; c2 answers "signup" only in
 * the language "xx".
 */
@RunWith(RobolectricTestRunner::class)
class CampaignTest {

    /**
     * TemporaryFolder gives every test a fresh data root, which is deleted afterwards.
     */
    @get:Rule
    val data = TemporaryFolder()
    private val stub = StubApiServer()
    private lateinit var activity: FragmentActivity

    /**
     * The banner's continue field jumps to page_1, and each form page holds one text field. The
     * last page is a toast. The version 2 here is expected back as form_version in the submission.
     */
    private val form = """{"id": "cf", "formType": "campaign", "version": 2, "bannerPosition": "bottom",
        "texts": {"next": "Next", "submit": "Send", "close": "Close"},
        "colors": {"accent": "#2196F3", "background": "#FFFFFF", "text": "#212121", "title": "#000000",
                   "hint": "#9E9E9E", "error": "#D32F2F", "card": "#FAFAFA"},
        "pages": [
          {"name": "banner", "type": "banner", "jumpTo": "page_1", "fields": [
            {"id": "go", "type": "continue", "title": "Continue", "cancel": "Not now"}]},
          {"name": "page_1", "type": "form", "jumpTo": "page_2", "fields": [{"id": "reason", "type": "text", "title": "Why?"}]},
          {"name": "page_2", "type": "form", "jumpTo": "thanks", "fields": [{"id": "more", "type": "text", "title": "More?"}]},
          {"name": "thanks", "type": "toast", "toastText": "Thanks!"}]}"""

    private fun campaign(id: String, targetingId: String) =
            """{"id": "$id", "formId": "cf", "targetingId": "$targetingId", "status": "active", "createdAt": "2024-01-01T00:00:00Z"}"""

    private fun targeting(id: String, rule: String) = """{"id": "$id", "lastModified": "2024-01-01T00:00:00Z", "rule": $rule}"""

    @Before
    fun setUp() {
        // c1 uses targeting t1 (purchase) and c2 uses t2 (signup in "xx"). The campaigns file sits
        // under apps/app-1 to match the app id given to initialize.
        write("apps/app-1/campaigns.json", """{"campaigns": [${campaign("c1", "t1")}, ${campaign("c2", "t2")}]}""")
        write("targeting-options/t1.json", targeting("t1", """{"event": "purchase"}"""))
        write("targeting-options/t2.json", targeting("t2", """{"event": "signup", "language": "xx"}"""))
        write("campaign-forms/cf.json", form)
        // Started only after every file is written, so the first fetch finds them all.
        System.setProperty("lorrovia.apiEndpoint", "http://127.0.0.1:" + stub.start(0, data.root.toPath()))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The database helper is a process-wide singleton: start each test with an empty cache.
        DatabaseHelper.getInstance(activity).clearDb()
        // Blocks until onReady, so campaigns are loaded before any event is sent.
        initialize { LorroviaInternal.initialize(activity, "app-1", JdkClient(), it) }
        LorroviaInternal.updateFragmentManager(activity.supportFragmentManager)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("lorrovia.apiEndpoint")
    }

    @Test
    fun purchaseShowsTheBannerThenTheFormWhosePagesAreSubmittedAndShowsItOnce() {
        LorroviaInternal.sendEvent(activity, "purchase")
        val banner = await { fragment(BaseBannerFragment::class.java) }
        // singleOrNull stays null unless exactly one view was posted, so a doubled view POST would
        // make this wait fail.
        await { stub.bodies("POST", "/campaigns/c1/views").singleOrNull() }

        // Continuing from the banner opens the form and posts its first, incomplete submission.
        click(banner.view!!, "Continue")
        val form = await { fragment(CampaignFormFragment::class.java) }.view!!
        val post = JSONObject(await { stub.bodies("POST", "/campaigns/c1/submissions").singleOrNull() })
        // form_version mirrors the form's "version" of 2.
        assertEquals(2, post.getInt("form_version"))
        assertFalse(post.getBoolean("complete"))
        // Lets the form's views settle before they are looked up by title.
        settle()
        answer(form, "Why?", "Too slow")
        click(form, "Next")
        answer(form, "More?", "No")
        click(form, "Send")

        // One PATCH is expected per answered page. It waits until exactly two have reached
        // feedback-1: the first is marked incomplete and the last is marked complete.
        val patches = await { stub.bodies("PATCH", "/campaigns/c1/submissions/feedback-1").takeIf { it.size == 2 } }
                .map { JSONObject(it) }
        assertEquals(listOf(false, true), patches.map { it.getBoolean("complete") })
        assertEquals("Too slow", patches[0].getJSONObject("data").getString("reason"))
        assertEquals("No", patches[1].getJSONObject("data").getString("more"))
        // After Send, the form moves on to its toast page and its fragment is gone.
        assertNull(fragment(CampaignFormFragment::class.java))

        LorroviaInternal.sendEvent(activity, "purchase")
        settle()
        // The same event no longer shows a banner once the campaign has been shown.
        assertNull(fragment(BaseBannerFragment::class.java))
        // A view counted again adds to the count.
        LorroviaInternal.component.get(CampaignManager::class.java).incrementCampaignViews("c1")
        val campaigns = LorroviaInternal.component.get(LorroviaDAO::class.java).getCampaignModels("app-1")
        // The one view recorded when the banner appeared plus this extra increment gives 2.
        assertEquals(2, campaigns.single { it.mCampaignId == "c1" }.mCampaignTimesShown)
    }

    @Test
    fun eventsThatTriggerNoCampaignShowNothing() {
        LorroviaInternal.sendEvent(activity, "login")
        // signup matches t2, but t2 asks for the language "xx", so it does not trigger either.
        LorroviaInternal.sendEvent(activity, "signup")
        settle()
        assertNull(fragment(BaseBannerFragment::class.java))
        // No banner means no view POST, and the stub has recorded no request at all.
        assertTrue(stub.received().isEmpty())
    }

    @Test
    fun resetCampaignDataClearsTheShownCampaignAndFetchesItAgain() {
        LorroviaInternal.sendEvent(activity, "purchase")
        val first = await { fragment(BaseBannerFragment::class.java) }
        await { stub.bodies("POST", "/campaigns/c1/views").singleOrNull() }

        // Waits for the reset to finish; it clears the shown state and fetches the campaigns
        // again.
        initialize { LorroviaInternal.resetCampaignData(activity, it) }
        LorroviaInternal.sendEvent(activity, "purchase")
        // The !== check waits for a new banner fragment, not the one from the first event.
        await { fragment(BaseBannerFragment::class.java)?.takeIf { it !== first } }
        // A second view POST confirms the campaign counted as shown again.
        await { stub.bodies("POST", "/campaigns/c1/views").takeIf { it.size == 2 } }
    }

    @Test
    fun ruleAnswersItsEventAndTriggersOnlyInItsLanguage() {
        val purchase = Event("purchase")
        val rule = TargetingRule(JSONObject("""{"event": "purchase"}"""))
        // respondsToEvent matches only on the event name.
        assertTrue(rule.respondsToEvent(purchase))
        assertFalse(rule.respondsToEvent(Event("login")))
        // triggersWith also checks the rule's conditions; an empty map supplies no extra values.
        assertTrue(rule.triggersWith(purchase, HashMap()))
        assertFalse(rule.triggersWith(Event("login"), HashMap()))

        // The default locale is global, so it is saved here and restored in finally for the other
        // tests.
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.US)
            // Under en_US, a rule for en_GB still triggers; purchase's "fr" rule below answers the
            // event but does not trigger.
            assertTrue(TargetingRule(JSONObject("""{"event": "purchase", "language": "en_GB"}""")).triggersWith(purchase, HashMap()))
            val french = TargetingRule(JSONObject("""{"event": "purchase", "language": "fr"}"""))
            assertTrue(french.respondsToEvent(purchase))
            assertFalse(french.triggersWith(purchase, HashMap()))
        } finally {
            Locale.setDefault(locale)
        }
    }

    private fun write(path: String, json: String) {
        val file = data.root.toPath().resolve(path)
        // Creates missing folders such as targeting-options/ before the file is written.
        file.parent.toFile().mkdirs()
        file.toFile().writeText(json)
    }

    /** Runs [start] with a ready callback and waits for it. */
    private fun initialize(start: (LorroviaReadyCallback) -> Unit) {
        var ready = false
        start(object : LorroviaReadyCallback {
            override fun onReady() {
                ready = true
            }
        })
        // takeIf turns false into null, so the wait lasts until onReady has set the flag.
        await { ready.takeIf { it } }
    }

    /**
     * Returns null when no fragment of the type is attached, which lets await poll for it.
     */
    private fun <T> fragment(type: Class<T>): T? =
            activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()

    /**
     * Depth-first list of the view and all its descendants, with the parent before its children.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun answer(root: View, title: String, text: String) {
        // Finds the field's title by exact text. Its parent holds exactly one EditText, which gets
        // the answer.
        val label = views(root).first { it is TextView && it.text.toString() == title }
        views(label.parent as View).filterIsInstance<EditText>().single().setText(text)
    }

    private fun click(root: View, text: String) {
        // Only the first button with that text is clicked; the settle afterwards lets any
        // resulting requests and fragment changes land.
        views(root).first { it is Button && it.text.toString() == text }.performClick()
        settle()
    }

    /** Lets the answers of the stand-in reach the main looper for a while. */
    private fun settle() = repeat(15) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }


    /**
     * The JDK's HTTP client: unlike HttpURLConnection (Volley) under Robolectric it sends PATCH.
     * Answers are handed over on the main looper, as Volley does.
     */
    private class JdkClient : LorroviaHttpClient {
        private val client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()
        private val main = Handler(Looper.getMainLooper())

        override fun execute(request: LorroviaHttpRequest, listener: LorroviaHttpListener) {
            // A request without a body is sent with an empty body; the method is passed through as
            // given, PATCH included.
            val body = request.body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody()
            val builder = HttpRequest.newBuilder(URI(request.url)).method(request.method, body)
            request.headers.forEach { (name, value) -> builder.header(name, value) }
            // whenComplete runs on an HttpClient thread, so the result is posted to the main
            // looper and the listener runs only when the test idles it.
            client.sendAsync(builder.build(), HttpResponse.BodyHandlers.ofString()).whenComplete { response, error ->
                main.post {
                    // Statuses below 300 count as success. Otherwise the failure gets the status,
                    // or -1 with the exception's message when no response came back.
                    if (response != null && response.statusCode() < 300) listener.onSuccess(response.body())
                    else listener.onFailure(response?.statusCode() ?: -1, error?.message)
                }
            }
        }
    }
}
