/*
 * Star rating field whose presenter reports the chosen value as an int.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

public interface StarContract {
    interface View {
    }

    interface Presenter {
        int getFieldValue();
    }
}
