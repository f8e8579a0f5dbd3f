/*
 * Slider field: the low and high end texts, current progress, maximum rating and progress label.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

public interface SliderContract {
  interface View {
  }

  interface Presenter {
      String getTextLow();
      String getTextHigh();

      int getProgress();

      int getRatingMaxValue();
      String getLabelProgressText();
  }
}
