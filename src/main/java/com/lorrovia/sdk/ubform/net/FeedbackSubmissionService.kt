/*
 * Retries forms kept in the retry queue database whenever a connectivity broadcast reports the
 * device online. onCreate registers a receiver for connectivity changes. On an online report it
 * reads the queued forms, submits each through a PassiveFormService with this service as the
 * callback, then stops itself. A success callback removes that form's id from the queue, while a
 * failure only logs, so the form stays queued for a later online broadcast.
 */
package com.lorrovia.sdk.ubform.net

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.db.RetryQueueDB
import com.lorrovia.sdk.ubform.utils.LoggingUtils

/**
 * The purpose of this service is to send the forms that previously failed to be sent due to network connectivity.
 *
 * It listens for network connectivity changes and retries the queued forms once the device is online.
 */
class FeedbackSubmissionService : Service(), NetworkCallbackInterface {

    /**
     * Set on the start intent, but onStartCommand never checks the action, so any start intent
     * behaves the same.
     */
    private val actionSubmit = "com.lorrovia.sdk.ubform.net.action.SUBMIT"

    private lateinit var statusReceiver: BroadcastReceiver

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
        //initialize our network receiver
        statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                // A null active network counts as offline, while a network that is still
                // connecting already counts as online.
                val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting

                if (isConnected) {
                    handleSubmit()
                    LoggingUtils.logInfoInternal("online")
                } else LoggingUtils.logInfoInternal("offline")
            }
        }
        registerReceiver(statusReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, and stopSelf in handleSubmit leads here, so one
        // online batch ends the listening.
        unregisterReceiver(statusReceiver)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // onCreate registered the receiver already: one registration, so one submit per change.
        unregisterReceiver(statusReceiver)
        registerReceiver(statusReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        // Returns the base Service result, so restart behaviour is the platform default.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun handleSubmit() {
        val db = RetryQueueDB.getInstance(this)
        val retryable = db.retryable
        LoggingUtils.logInfoInternal("Handle submit retryable size: ${retryable.size}")

        val formConfiguration = LorroviaInternal.formConfiguration
        val lorroviaHttpClient = LorroviaInternal.httpClient
        val requestBuilder = LorroviaInternal.requestBuilder

        val formService = PassiveFormService(lorroviaHttpClient, requestBuilder, formConfiguration)

        for (passiveForm in retryable) {
            LoggingUtils.logInfoInternal("Handle submit retrying ${passiveForm.id}")

            // Passing this as the callback routes each form's outcome back to onSuccess or
            // onFailure by its id.
            formService.submitPassiveForm(passiveForm, this)
        }

        // Runs right after the loop has issued every submission, whatever their outcomes.
        stopSelf()
    }

    private fun removeFromRetryQueue(id: String) {
        val db = RetryQueueDB.getInstance(this)
        db.remove(id)
        LoggingUtils.logInfoInternal("$id Removed from retry queue")
    }

    override fun onSuccess(id: String) {
        removeFromRetryQueue(id)
    }

    /**
     * The id is not removed here, so the failed form remains in the retry queue.
     */
    override fun onFailure(id: String) {
        LoggingUtils.logErrorInternal("Failure in the submit service")
    }
}
