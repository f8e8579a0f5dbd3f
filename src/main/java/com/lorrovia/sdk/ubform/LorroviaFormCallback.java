package com.lorrovia.sdk.ubform;

import com.lorrovia.sdk.ubform.sdk.form.FormClient;

/** Callback implemented by user to monitor various events in the form's life cycle. */
public interface LorroviaFormCallback {

    /**
     * Callback on form loading success.
     * @param formClient The loaded form client.
     */
    void formLoadSuccess(FormClient formClient);

    /**
     * Callback on form loading fail.
     */
    void formLoadFail();

    /**
     * Callback on text change on main button.
     * @param text Text currently displayed on main button.
     */
    void mainButtonTextUpdated(String text);

}
