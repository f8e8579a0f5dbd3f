/*
 * Sends SDK HTTP requests through a Volley request queue. execute converts each
 * LorroviaHttpRequest with the adapter, attaches a retry policy chosen by HTTP method, and
 * enqueues the result. POST and PATCH get a 20 s timeout and one retry, while every other method
 * gets 10 s and no retry. The companion builds the queue, plugging in a TLS socket factory on
 * KitKat and older.
 */
package com.lorrovia.sdk.ubform.net.http

import android.content.Context
import android.os.Build

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.lorrovia.sdk.ubform.net.TLSSocketFactory
import com.lorrovia.sdk.ubform.utils.LoggingUtils

import java.security.GeneralSecurityException

class LorroviaInternalClient(private val requestQueue: RequestQueue, private val requestAdapter: LorroviaRequestAdapter) : LorroviaHttpClient {

    private val timeoutDefaultRequest = 10 * 1000
    private val timeoutSubmissionRequest = 20 * 1000
    private val maximumRetries = 0
    private val maximumRetriesSubmission = 1
    /**
     * With a multiplier of 0, Volley keeps the timeout unchanged on retry, so the single
     * submission retry also waits 20000 ms.
     */
    private val backoffMultiplier = 0f

    private val defaultRetryPolicy = DefaultRetryPolicy(
            timeoutDefaultRequest,
            maximumRetries,
            backoffMultiplier)

    private val submissionRetryPolicy = DefaultRetryPolicy(
            timeoutSubmissionRequest,
            maximumRetriesSubmission,
            backoffMultiplier)

    override fun execute(request: LorroviaHttpRequest, listener: LorroviaHttpListener) {
        try {
            val internalRequest = requestAdapter.convertRequest(request, listener)
            setRetryPolicy(internalRequest, request.method)
            requestQueue.add(internalRequest)
        } catch (e: CannotConvertRequestException) {
            LoggingUtils.logErrorPublic("Could not convert request for lorrovia internal HTTP client")
        }
    }

    private fun setRetryPolicy(request: LorroviaInternalRequest, httpMethod: String) {
        // The method is matched against the exact enum name, so "POST" selects the submission
        // policy, while any other string, including lowercase "post", falls back to the default.
        if (httpMethod == LorroviaHttpRequestMethod.PATCH.name || httpMethod == LorroviaHttpRequestMethod.POST.name) {
            request.setRetryPolicy(submissionRetryPolicy)
        } else {
            request.setRetryPolicy(defaultRetryPolicy)
        }
    }

    companion object {

        fun createRequestQueue(context: Context): RequestQueue {
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                var stack: HurlStack
                try {
                    // If the TLS factory cannot be built, the plain stack is used so queue
                    // creation still succeeds.
                    stack = HurlStack(null, TLSSocketFactory())
                } catch (e: GeneralSecurityException) {
                    LoggingUtils.logErrorInternal("Could not create new stack for TLS v1.2 " + e.message)
                    stack = HurlStack()
                }
                Volley.newRequestQueue(context, stack)
            } else {
                Volley.newRequestQueue(context)
            }
        }
    }
}
