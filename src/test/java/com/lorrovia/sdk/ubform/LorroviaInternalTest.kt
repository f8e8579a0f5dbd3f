/*
 * Tests the start-up of LorroviaInternal under Robolectric against a stub API server. The server
 * is started before each test, its address is passed through the lorrovia.apiEndpoint system
 * property, and both are removed afterwards. With an app id, readiness is reported only after the
 * stub's campaigns are stored. Without one, readiness is reported at once and no campaign manager
 * exists. A screenshot of a view that was never laid out is null.
 */
package com.lorrovia.sdk.ubform

import android.view.View
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignManager
import com.lorrovia.stubs.StubApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class LorroviaInternalTest {

    private val stub = StubApiServer()
    private val appId = "00000000-0000-0000-0000-000000000000"
    private var readyCalls = 0
    private val ready = object : LorroviaReadyCallback {
        override fun onReady() {
            readyCalls++
        }
    }

    @Before
    fun setUp() {
        System.setProperty("lorrovia.apiEndpoint", "http://127.0.0.1:" + stub.start(0, Paths.get("stubs/data")))
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("lorrovia.apiEndpoint")
    }

    @Test
    fun initializeWithAnAppIdIsReadyOnceItsCampaignsAreCached() {
        LorroviaInternal.initialize(RuntimeEnvironment.getApplication(), appId, null, ready)
        // Readiness waits for the network answer, so no call has happened straight after
        // initialize.
        assertEquals(0, readyCalls)

        // takeIf turns 0 into null, so await keeps draining the main looper until the first call
        // arrives.
        await { readyCalls.takeIf { it > 0 } }
        assertEquals(1, readyCalls)
        val campaigns = LorroviaInternal.component.get(LorroviaDAO::class.java).getCampaignModels(appId)
        assertEquals(listOf("sample-campaign"), campaigns.map { it.mCampaignId })
    }

    @Test
    fun initializeWithoutAnAppIdIsReadyAtOnceWithoutCampaigns() {
        LorroviaInternal.initialize(RuntimeEnvironment.getApplication(), null, null, ready)

        assertEquals(1, readyCalls)
        // getNullable gives null rather than failing, which shows that no campaign manager was
        // registered.
        assertNull(LorroviaInternal.component.getNullable(CampaignManager::class.java))
    }

    @Test
    fun screenshotOfAViewNotLaidOutIsNull() {
        assertNull(LorroviaInternal.takeScreenshot(View(RuntimeEnvironment.getApplication())))
    }
}
