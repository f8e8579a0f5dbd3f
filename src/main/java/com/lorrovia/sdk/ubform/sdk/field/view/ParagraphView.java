/*
 * Shows a paragraph field as a themed TextView with the presenter's paragraph text, rendered as
 * HTML with tappable links when the presenter marks it as HTML. The field title is hidden when the
 * presenter asks for it. An empty paragraph adds no TextView but still goes through that title
 * check.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.contract.ParagraphContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.ParagraphPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

public class ParagraphView extends FieldView<ParagraphPresenter> implements ParagraphContract.View {

    public ParagraphView(Context context, ParagraphPresenter fieldPresenter) {
        super(context, fieldPresenter);
    }

    @Override
    protected void buildSpecialisedView() {
        addParagraph();
        if (mFieldPresenter.needToHideTitle()) {
            mTitleLabel.setVisibility(GONE);
        }
    }

    @Override
    public void refreshView() {
        // We don't have to do anything here
    }

    private void addParagraph() {
        String text = mFieldPresenter.getParagraphText();
        // Null and empty text both return here before any view is created.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView paragraph = new TextView(getContext());
        paragraph.setTextSize(mTheme.getFonts().getTextSize());
        paragraph.setLinkTextColor(mTheme.getColors().getAccent());
        paragraph.setTextColor(mTheme.getColors().getText());
        LinearLayout.LayoutParams paragraphLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paragraphLayoutParam.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.field_title_margin_paragraph_bottom));
        paragraph.setLayoutParams(paragraphLayoutParam);
        // Plain text first; for HTML it is replaced just below by the parsed spans.
        paragraph.setText(text);
        if (mFieldPresenter.isHtml()) {
            paragraph.setText(fromHtml(text));
            // LinkMovementMethod makes links inside the spans respond to taps.
            paragraph.setMovementMethod(LinkMovementMethod.getInstance());
        }
        paragraph.setTypeface(mTheme.getFonts().getRegularFont());
        mRootView.addView(paragraph);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
