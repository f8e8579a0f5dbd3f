/*
 * Screen that initializes the SDK with a fixed app id, hands it this activity's fragment manager,
 * and sends the typed text as an event on each button press. Initialization runs before the layout
 * is set, and the fragment manager is passed only after initialize.
 */
package com.lorrovia.sdk.ubform

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText

class IntegrationTestActivity : AppCompatActivity() {

    private val appId = "00000000-0000-0000-0000-000000000000"

    private lateinit var lorrovia: Lorrovia
    internal val lorroviaInternal: LorroviaInternalInterface = LorroviaInternal

    private lateinit var eventText: EditText
    private lateinit var sendEventButton: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lorrovia = Lorrovia
        Lorrovia.initialize(this, appId, null)
        setContentView(R.layout.ub_integration_test_activity)
        eventText = findViewById(R.id.integration_event)
        sendEventButton = findViewById(R.id.integration_button)
        lorrovia.updateFragmentManager(supportFragmentManager)

        sendEventButton.setOnClickListener {
            // The field is read at each click, not when the listener is registered.
            lorrovia.sendEvent(this, eventText.text.toString())
        }
    }
}
