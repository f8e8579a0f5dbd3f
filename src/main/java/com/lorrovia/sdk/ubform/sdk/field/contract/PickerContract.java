/*
 * Picker field presenter: the option list, the index of the selected value, a default index, and
 * text for an empty selection.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;

import java.util.List;

public interface PickerContract {
  interface View {

  }

  interface Presenter {
    List<Option> getOptions();
    int getSelectedIndexFromSelectedValue();
    String getStringForEmptyValueSelected();
    int getDefaultValueIndex();
  }
}
