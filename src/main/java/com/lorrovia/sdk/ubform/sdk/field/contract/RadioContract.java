/*
 * Radio group contract: the presenter gives its options and maps the selected value to a list
 * index.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;

import java.util.List;

public interface RadioContract {
  interface View {

  }

  interface Presenter {
    List<Option> getOptions();
    int getSelectedIndexFromSelectedValue();
  }
}
