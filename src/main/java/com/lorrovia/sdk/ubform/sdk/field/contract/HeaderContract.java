/*
 * Header field contract whose presenter only exposes the header text.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

public interface HeaderContract {
  interface View {
  }

  interface Presenter {
    String getHeaderText();
  }
}
