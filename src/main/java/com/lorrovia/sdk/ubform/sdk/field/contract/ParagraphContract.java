/*
 * Paragraph field: its text, whether it is HTML, and whether to hide the title.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

public interface ParagraphContract {

    interface View {}

    interface Presenter {
      boolean isHtml();
      String getParagraphText();
      boolean needToHideTitle();
    }
}
