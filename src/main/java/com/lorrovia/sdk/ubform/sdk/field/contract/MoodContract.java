package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;

import java.util.List;

public interface MoodContract {
  interface View {
    /**
     * Takes enabled and disabled icon drawable ids as two arrays, read position by position.
     */
    void setMoodIconBackgroundResources(int[] enabledIconIds, int[] disabledIconIds);
    void setAccessibilityLabels(int arrayId);
  }

  interface Presenter {
    List<Option> getMoodOptions();
    int getSelectedMoodValue();
  }
}
