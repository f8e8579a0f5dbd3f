package com.lorrovia.sdk.ubform.net

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder

import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.db.RetryQueueDB
import com.lorrovia.sdk.ubform.utils.LoggingUtils

internal class FeedbackSubmissionService : Service(), NetworkCallbackInterface {

    private var statusReceiver: BroadcastReceiver? = null
    private val actionSubmit = "com.lorrovia.sdk.ubform.net.action.SUBMIT"

    fun startSubmissionService(context: Context) {
        context.startService(getIntent(context))
    }

    private fun getIntent(context: Context): Intent {
        val intent = Intent(context, FeedbackSubmissionService::class.java)
        intent.action = actionSubmit
        return intent
    }

    override fun onCreate() {
        super.onCreate()
        // Each reported connectivity change while connected triggers a full pass over the retry
        // queue; going offline only logs.
        statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val cm = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                // A null active network means no network at all and counts as offline.
                val isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting
                if (isConnected) {
                    handleSubmit()
                    LoggingUtils.logInfoInternal("online")
                } else LoggingUtils.logInfoInternal("offline")
            }
        }
        registerReceiver(
            statusReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(statusReceiver)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        registerReceiver(
            statusReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
        return super.onStartCommand(intent, flags, startId)
    }

    private fun handleSubmit() {
        val db = RetryQueueDB.getInstance(this)
        val retryable = db.retryable
        LoggingUtils.logInfoInternal("Handle submit retryable size: " + retryable.size)
        val lorrovia = Lorrovia.instance
        // Without a Lorrovia instance nothing is sent, and payloads stay queued because removal
        // happens only in onSuccess.
        if (lorrovia != null) {
            val formConfiguration = LorroviaInternal.instance.getFormConfiguration()
            val httpClient = LorroviaInternal.instance.getHttpClient()
            val requestBuilder = LorroviaInternal.instance.getRequestBuilder()
            val passiveFormService =
                PassiveFormService(httpClient, requestBuilder, formConfiguration)
            for (payload in retryable) {
                LoggingUtils.logInfoInternal("Handle submit retrying " + payload.id)
                // Results come back through onSuccess or onFailure with the payload id.
                passiveFormService.submitPassiveForm(payload, this)
            }
        }
        // The service stops after issuing one pass, even when nothing was sent.
        stopSelf()
    }

    private fun removeFromRetryQueue(id: String) {
        val retryQueueDB = RetryQueueDB.getInstance(this)
        retryQueueDB.remove(id)
        LoggingUtils.logInfoInternal("$id Removed from retry queue")
    }

    override fun onSuccess(id: String) {
        removeFromRetryQueue(id)
    }

    /**
     * The failed payload stays in the retry queue for the next connected pass.
     */
    override fun onFailure(id: String) {
        LoggingUtils.logErrorInternal("Failure in the submit service")
    }
}
