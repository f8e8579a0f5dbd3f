/*
 * Holds one campaign form submission and converts it to and from JSON with the keys app_id,
 * form_version, data, metadata, complete and context. The first constructor sets only the three
 * scalar values. Data, metadata and context are attached through the setters before toJsonString
 * is called.
 */
package com.lorrovia.sdk.ubform.net;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadCampaignForm {

    private static final String JSON_APP_ID = "app_id";
    private static final String JSON_FORM_VERSION = "form_version";
    private static final String JSON_DATA = "data";
    private static final String JSON_METADATA = "metadata";
    private static final String JSON_COMPLETE = "complete";
    private static final String JSON_CONTEXT = "context";

    private String appId;
    private int formVersion;
    private JSONObject data;
    private JSONObject metadata;
    private boolean complete;
    private JSONObject context;

    public PayloadCampaignForm(String id, int version, boolean completed) {
        appId = id;
        formVersion = version;
        complete = completed;
    }

    /**
     * Parsing is strict for every key except app_id. A missing form_version, data, metadata,
     * complete or context throws JSONException, while a missing app_id becomes an empty string.
     */
    public PayloadCampaignForm(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        appId = json.optString(JSON_APP_ID);
        formVersion = json.getInt(JSON_FORM_VERSION);
        data = json.getJSONObject(JSON_DATA);
        metadata = json.getJSONObject(JSON_METADATA);
        complete = json.getBoolean(JSON_COMPLETE);
        context = json.getJSONObject(JSON_CONTEXT);
    }

    public void setData(JSONObject newData) {
        data = newData;
    }

    public void setMetadata(JSONObject newMetadata) {
        metadata = newMetadata;
    }

    public void setContext(JSONObject newContext) {
        context = newContext;
    }

    public String toJsonString() throws JSONException {
        JSONObject toConvert = new JSONObject();

        toConvert.put(JSON_APP_ID, appId);

        toConvert.put(JSON_FORM_VERSION, formVersion);

        // JSONObject.put drops a key whose value is null, so output built without data, metadata
        // or context would throw when passed back to the parsing constructor.
        toConvert.put(JSON_DATA, data);

        toConvert.put(JSON_METADATA, metadata);

        toConvert.put(JSON_COMPLETE, complete);

        toConvert.put(JSON_CONTEXT, context);

        return toConvert.toString();
    }
}
