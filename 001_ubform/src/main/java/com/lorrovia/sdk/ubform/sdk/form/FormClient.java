package com.lorrovia.sdk.ubform.sdk.form;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Host of a form; getFragment may return null.
 */
public interface FormClient {

    @Nullable
    Fragment getFragment();

    void navigationButtonPushed();

}
