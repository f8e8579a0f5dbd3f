/*
 * Builds three dependency modules for the form SDK. The common module wires the request queue, the
 * writable database, the DAO, the HTTP client and the request builder. The passive-form and
 * campaign modules build service, store and manager chains on top of those types. Inside each
 * provide block, get pulls in a type defined elsewhere. Data moves from the HTTP client and
 * request builder into a service, from the service plus the DAO into a store, and from the store
 * into a manager.
 */
package com.lorrovia.sdk.ubform

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import com.android.volley.RequestQueue
import com.lorrovia.sdk.ubform.db.CampaignDataSource
import com.lorrovia.sdk.ubform.db.DatabaseHelper
import com.lorrovia.sdk.ubform.db.FormDataSource
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.di.module
import com.lorrovia.sdk.ubform.eventengine.EventEngine
import com.lorrovia.sdk.ubform.net.CampaignService
import com.lorrovia.sdk.ubform.net.PassiveFormService
import com.lorrovia.sdk.ubform.net.RequestBuilder
import com.lorrovia.sdk.ubform.net.RequestBuilderInterface
import com.lorrovia.sdk.ubform.net.http.HttpRequestHelper
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.net.http.LorroviaInternalClient
import com.lorrovia.sdk.ubform.net.http.LorroviaRequestAdapter
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignManager
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignStore
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignSubmissionManager
import com.lorrovia.sdk.ubform.sdk.passiveForm.PassiveFormManager
import com.lorrovia.sdk.ubform.sdk.passiveForm.PassiveFormStore
import com.lorrovia.sdk.ubform.utils.PayloadGenerator
import com.lorrovia.sdk.ubform.utils.SerializableUtils

/**
 * appId may be null and is passed to HttpRequestHelper unchanged. Leaving httpClient as null
 * selects the internal client built on the queue.
 */
fun createCommonModule(context: Context, appId: String?, httpClient: LorroviaHttpClient? = null) =
    module {
        provide<RequestQueue> {
            LorroviaInternalClient.createRequestQueue(context)
        }

        provide<SQLiteDatabase> {
            // The DAO reads and writes through the writable database of DatabaseHelper's
            // getInstance for this context.
            DatabaseHelper.getInstance(context).writableDatabase
        }

        provide<LorroviaDAO> {
            LorroviaDAO(get<SQLiteDatabase>(), CampaignDataSource, FormDataSource, SerializableUtils)
        }

        // A client passed in by the host app takes precedence over the internal one
        provide<LorroviaHttpClient> {
            httpClient ?: LorroviaInternalClient(get<RequestQueue>(), LorroviaRequestAdapter())
        }

        provide<HttpRequestHelper> {
            HttpRequestHelper(Environment.getInstance(context), appId)
        }

        provide<RequestBuilderInterface> {
            // The request builder gets the device's Build.VERSION.SDK_INT through this accessor
            // each time it asks.
            RequestBuilder(object : BuildVersionAccessor {
                override fun getSdkBuildVersion(): Int = Build.VERSION.SDK_INT
            }, get<HttpRequestHelper>())
        }
    }

/**
 * Resolves LorroviaHttpClient, RequestBuilderInterface and LorroviaDAO, which are not provided
 * here, so the common module's definitions must also be resolvable.
 */
fun createPassiveFormModule(
    formConfiguration: FormConfiguration
) = module {
    provide<PassiveFormService> {
        PassiveFormService(
            get<LorroviaHttpClient>(),
            get<RequestBuilderInterface>(),
            formConfiguration
        )
    }

    provide<PassiveFormStore> {
        PassiveFormStore(get<PassiveFormService>(), get<LorroviaDAO>())
    }

    provide<PassiveFormManager> {
        PassiveFormManager(get<PassiveFormStore>())
    }
}

/**
 * appId is non-null here, and the same id is handed to both CampaignSubmissionManager and
 * CampaignManager.
 */
fun createCampaignFormModule(
    appId: String,
    formConfiguration: FormConfiguration
) = module {
    provide<PayloadGenerator> {
        PayloadGenerator()
    }

    provide<CampaignService> {
        CampaignService(
            get<LorroviaHttpClient>(),
            get<RequestBuilderInterface>(),
            formConfiguration
        )
    }

    // Submission goes through the CampaignService definition, as the store does, together with a
    // PayloadGenerator.
    provide<CampaignSubmissionManager> {
        CampaignSubmissionManager(
            appId,
            get<CampaignService>(),
            get<PayloadGenerator>()
        )
    }

    provide<CampaignStore> {
        CampaignStore(
            get<CampaignService>(),
            get<LorroviaDAO>()
        )
    }

    provide<CampaignManager> {
        // The EventEngine starts with an empty mutable list and is built inline rather than
        // provided, so no other definition can resolve it.
        CampaignManager(
            appId,
            EventEngine(mutableListOf()),
            get<CampaignStore>(),
            get<CampaignSubmissionManager>()
        )
    }
}
