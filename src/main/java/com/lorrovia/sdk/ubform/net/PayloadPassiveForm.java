/*
 * Holds one passive form result and converts it to and from the JSON body that PassiveFormService
 * posts. toJsonString and the string constructor invert each other except for the id, which lives
 * only in the object; setId restores it after reading back. The screenshot is attached separately
 * through setScreenshot after construction.
 */
package com.lorrovia.sdk.ubform.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a passive form as it is posted: the form id, the answers by field id, device
 * metadata, the host's custom variables and an optional base64 screenshot. The id keys the payload
 * in the retry queue and is not part of the JSON.
 */
public class PayloadPassiveForm {

    private static final String JSON_FORM_ID = "form_id";
    private static final String JSON_DATA = "data";
    private static final String JSON_METADATA = "metadata";
    private static final String JSON_CONTEXT = "context";
    private static final String JSON_SCREENSHOT = "screenshot";

    /**
     * Not written to the JSON; null after the string constructor until setId.
     */
    private String id;
    private String formId;
    private JSONObject data;
    private JSONObject metadata;
    private JSONObject context;
    private String screenshot;

    public PayloadPassiveForm(String id, String formId, JSONObject data, JSONObject metadata, JSONObject context) {
        this.id = id;
        this.formId = formId;
        this.data = data;
        this.metadata = metadata;
        this.context = context;
    }

    /**
     * Reads the JSON of {@link #toJsonString()}; the id stays null until {@link #setId(String)}.
     * form_id, data, metadata and context are required; screenshot is optional.
     */
    public PayloadPassiveForm(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // Any missing required key throws JSONException, and no object is made.
        formId = json.getString(JSON_FORM_ID);
        data = json.getJSONObject(JSON_DATA);
        metadata = json.getJSONObject(JSON_METADATA);
        context = json.getJSONObject(JSON_CONTEXT);
        // An absent key leaves screenshot null, so a payload without a screenshot still has none
        // after a round trip.
        if (json.has(JSON_SCREENSHOT)) {
            screenshot = json.getString(JSON_SCREENSHOT);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String newId) {
        id = newId;
    }

    public void setScreenshot(String base64Screenshot) {
        screenshot = base64Screenshot;
    }

    /**
     * A null screenshot is left out.
     */
    public String toJsonString() throws JSONException {
        JSONObject toConvert = new JSONObject();

        toConvert.put(JSON_FORM_ID, formId);

        toConvert.put(JSON_DATA, data);

        toConvert.put(JSON_METADATA, metadata);

        toConvert.put(JSON_CONTEXT, context);

        // org.json's put removes the key when the value is null, which is how a missing screenshot
        // stays out of the JSON.
        toConvert.put(JSON_SCREENSHOT, screenshot);

        // Compact JSON, with no id field.
        return toConvert.toString();
    }
}
