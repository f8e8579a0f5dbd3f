package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.model.common.Option;

import java.util.List;

public interface MoodContract {
  interface View {
    /**
     * Takes icon and label resource ids as two arrays, read position by position.
     */
    void setMoodIconBackgroundResources(int[] iconIds, int[] labelIds);
    void setAccessibilityLabels(int arrayId);
  }

  interface Presenter {
    List<Option> getMoodOptions();
    int getMoodTagIndex();
  }
}
