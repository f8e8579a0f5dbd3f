/*
 * Checkbox field contract: the presenter supplies the option list and the currently selected
 * values as strings.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;

import java.util.List;

public interface CheckboxContract {
  interface View {
  }

  interface Presenter {
    List<Option> getOptions();
    List<String> getFieldValue();
  }
}
