/*
 * Exercises the passive-form side of the SDK against a StubApiServer that serves the files under
 * stubs/data. setUp points the SDK at the stub through the lorrovia.apiEndpoint system property
 * before LorroviaInternal.initialize, and tearDown stops the stub and clears the property. Each
 * test starts work through an SDK callback, then uses await to poll until a result shows up. The
 * load helpers wrap results in one-element arrays, so a null result (a failed load) can be told
 * apart from one that has not arrived yet. Lorrovia.customVariables is process-wide and is cleared
 * after each test so no test sees another's values.
 */
package com.lorrovia.sdk.ubform.net

import com.lorrovia.sdk.ubform.await
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.LorroviaReadyCallback
import com.lorrovia.sdk.ubform.db.DatabaseHelper
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.db.RetryQueueDB
import com.lorrovia.sdk.ubform.sdk.field.model.TextBoxModel
import com.lorrovia.sdk.ubform.sdk.form.FormClient
import com.lorrovia.sdk.ubform.sdk.form.FormInternal
import com.lorrovia.sdk.ubform.sdk.form.FormViewPager
import com.lorrovia.sdk.ubform.sdk.form.contract.FormContract
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormAdapter
import com.lorrovia.sdk.ubform.sdk.form.presenter.FormPresenter
import com.lorrovia.sdk.ubform.sdk.passiveForm.PassiveFormStore
import com.lorrovia.sdk.ubform.utils.ext.inTransaction
import com.lorrovia.stubs.StubApiServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.nio.file.Paths

/**
 * Passive forms against the stand-in API of stubs/: loading with the cache fallback, submitting,
 * the offline retry queue, the form cache, custom variables and debug logging.
 */
@RunWith(RobolectricTestRunner::class)
class PassiveFormNetworkTest {

    private val stub = StubApiServer()
    private lateinit var context: Application
    /**
     * Stays null until a callback fires; a failure is stored as an array holding null, so a wait
     * on the array ends on either outcome.
     */
    private var loaded: Array<FormClient?>? = null
    private val callback = object : LorroviaFormCallback {
        override fun formLoadSuccess(formClient: FormClient) {
            loaded = arrayOf(formClient)
        }

        override fun formLoadFail() {
            loaded = arrayOf(null)
        }

        override fun mainButtonTextUpdated(text: String) {}
    }

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Port 0 lets the system pick a free port, and the port that start returns becomes part of
        // the endpoint URL.
        System.setProperty("lorrovia.apiEndpoint", "http://127.0.0.1:" + stub.start(0, Paths.get("stubs/data")))
        LorroviaInternal.initialize(context, null, null, null)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("lorrovia.apiEndpoint")
        // Without this the "plan" variable set in one test would show up in the context of later
        // payloads.
        Lorrovia.customVariables.clear()
    }

    @Test
    fun loadedFormIsCachedAndServedFromTheCacheWhenTheServerIsGone() {
        val store = LorroviaInternal.component.get(PassiveFormStore::class.java)
        assertEquals("short-form", load(store, "short-form")!!.id)

        // With the server gone, this second load can only succeed from what the first load cached,
        // and the page names prove the whole model came back.
        stub.stop()
        val cached = load(store, "short-form")!!
        assertEquals(listOf("page_1", "end"), cached.pages.map { it.name })
    }

    @Test
    fun unknownFormFails() {
        // The store reports the unknown id with a null result, which load unwraps to null.
        assertNull(load(LorroviaInternal.component.get(PassiveFormStore::class.java), "no-such-form"))
    }

    @Test
    fun submittedFormArrivesWithItsAnswersScreenshotAndCustomVariables() {
        val service = LorroviaInternal.passiveFormService
        var loaded: FormModel? = null
        // The 4x4 bitmap gives the payload a screenshot to send; the callback's second argument is
        // not needed here.
        service.getPassiveForm("short-form", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null) { model, _ -> loaded = model }
        val model = await { loaded }
        (model.pages[0].fields[0] as TextBoxModel).fieldValue = "Bigger buttons"

        // Set before the payload is built so its context object carries plan=pro.
        Lorrovia.customVariables["plan"] = "pro"
        service.submitPassiveForm(LorroviaInternal.payloadGenerator.createPayloadForPassiveForm(context, model), null)

        // Waits until the stub has recorded at least one POST body on /passive.
        val body = JSONObject(await { stub.bodies("POST", "/passive").firstOrNull() })
        assertEquals("short-form", body.getString("form_id"))
        // The first text box's answer arrives under data.comment.
        assertEquals("Bigger buttons", body.getJSONObject("data").getString("comment"))
        assertTrue(body.getString("screenshot").isNotEmpty())
        assertEquals("pro", body.getJSONObject("context").getString("plan"))
    }

    @Test
    fun preloadedFormLoadsOfflineUntilTheCacheIsRemoved() {
        // Clears any cache left by earlier tests, so only the preload below can fill it.
        Lorrovia.removeCachedForms()
        Lorrovia.preloadFeedbackForms(listOf("short-form"))
        // ifEmpty turns an empty DAO result into null, so the wait continues until the preloaded
        // form JSON is stored.
        await { LorroviaInternal.component.get(LorroviaDAO::class.java).getForm("short-form").ifEmpty { null } }
        stub.stop()

        assertNotNull(loadFeedbackForm("short-form"))
        Lorrovia.removeCachedForms()
        // After the cache is removed and the server is stopped, the load has no source and reports
        // failure.
        assertNull(loadFeedbackForm("short-form"))
    }

    @Test
    fun debugLoggingShowsTheEventsSent() {
        var ready: Boolean? = null
        Lorrovia.initialize(context, "00000000-0000-0000-0000-000000000000", null, object : LorroviaReadyCallback {
            override fun onReady() {
                ready = true
            }
        })
        // Waits for onReady so the events are sent only after initialisation has finished.
        await { ready }
        // Sent while debug logging is off, so it must leave no UBInfo log entry; only "loud" is
        // expected.
        Lorrovia.sendEvent(context, "quiet")
        Lorrovia.debugEnabled = true
        Lorrovia.sendEvent(context, "loud")
        Lorrovia.debugEnabled = false
        assertEquals(listOf("Event \"loud\" sent!"), ShadowLog.getLogsForTag("UBInfo").map { it.msg })
    }

    @Test
    fun offlineSubmissionIsQueuedAndSentWhenTheNetworkReturns() {
        val model = load(LorroviaInternal.component.get(PassiveFormStore::class.java), "short-form")!!
        (model.pages[0].fields[0] as TextBoxModel).fieldValue = "Sent later"
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is saved before it is cleared so it can be restored later.
        val network = connectivityManager.activeNetworkInfo
        val connectivity = shadowOf(connectivityManager)
        // With no active network, the submission below cannot be sent and goes to the retry queue.
        connectivity.setActiveNetworkInfo(null)
        val queue = RetryQueueDB.getInstance(context)
        // NoForm and PagerView ignore every call; the queue passed in is the same one inspected
        // below.
        val presenter = FormPresenter(NoForm, model, FormAdapter(), null, LorroviaInternal.passiveFormService, queue,
                FeedbackSubmissionService(), LorroviaInternal.payloadGenerator)
        presenter.attachView(PagerView(context))

        // Proceeding to the "end" page submits the form; offline, that leaves exactly one
        // retryable entry.
        presenter.buttonProceedClicked("end")

        assertEquals(1, queue.retryable.size)
        // Robolectric only records started services, so the service is built and started by hand
        // from the intent the submission recorded.
        val started = shadowOf(context).nextStartedService
        Robolectric.buildService(FeedbackSubmissionService::class.java, started).create().startCommand(0, 1)
        connectivity.setActiveNetworkInfo(network)
        // The connectivity-change broadcast is what tells the service the network has returned.
        context.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        // takeIf yields null while the queue still holds entries, so the wait ends only when it is
        // empty.
        await { queue.retryable.isEmpty().takeIf { it } }
        // Gives a second, duplicate send time to reach the stub, so the single-comment check below
        // would catch it.
        Thread.sleep(200)
        // One change sends the payload once, though the service was both created and started.
        val comments = stub.bodies("POST", "/passive").map { JSONObject(it).getJSONObject("data").getString("comment") }
        assertEquals(listOf("Sent later"), comments)
    }

    @Test(expected = SQLiteConstraintException::class)
    fun failedCacheWriteReportsItsOwnError() {
        val form = ContentValues().apply { put("_id", "twice"); put("json", "{}") }
        // The second insert reuses the _id "twice" and violates the key; the test expects that
        // SQLiteConstraintException to surface through inTransaction unchanged.
        DatabaseHelper.getInstance(context).writableDatabase.inTransaction { repeat(2) { insertOrThrow("forms", null, form) } }
    }

    /**
     * Clears the previous result first so the wait cannot end on a stale value, then returns the
     * FormClient or null on failure.
     */
    private fun loadFeedbackForm(formId: String): FormClient? {
        loaded = null
        Lorrovia.loadFeedbackForm(formId, null, null, callback)
        return await { loaded }[0]
    }

    private fun load(store: PassiveFormStore, formId: String): FormModel? {
        var result: Array<FormModel?>? = null
        store.getForm(formId, null, null) { result = arrayOf(it) }
        return await { result }[0]
    }


    /**
     * A FormInternal that ignores every request, so the presenter can run without a screen.
     */
    private object NoForm : FormInternal {
        override fun pickImageFromGallery() {}
        override fun closeForm() {}
        override fun showPlayStoreDialog() {}
        override fun sendFormClosingBroadcast(model: FormModel) {}
        override fun showToast(text: String) {}
    }

    /**
     * A view that supplies only a context; it always reports page 0 and has no pager.
     */
    private class PagerView(private val context: Context) : FormContract.View {
        override fun setupProgressBar() {}
        override fun hideProgressBar() {}
        override fun setAdapter(formAdapter: FormAdapter) {}
        override fun goToSpecificPage(page: Int) {}
        override fun getCurrentItem(): Int = 0
        override fun fetchContext(): Context = context
        override fun getPager(): FormViewPager? = null
    }
}
