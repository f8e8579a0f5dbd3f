/*
 * Text field presenter: placeholder, entered text and a validation check.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

public interface TextContract {
  interface View {
  }

  interface Presenter {
    String getPlaceholder();
    boolean customValidation();
    String getInputText();
  }
}
