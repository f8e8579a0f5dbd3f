/*
 * Shows a header field as one TextView holding the presenter's header text, styled with the
 * theme's title size, title colour and regular font, and appended to mRootView; it takes no input,
 * so refreshView has nothing to reset.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.contract.HeaderContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.HeaderPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

public class HeaderView extends FieldView<HeaderPresenter> implements HeaderContract.View {

    public HeaderView(Context context, HeaderPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void buildSpecialisedView() {
        addHeader();
    }

    @Override
    public void refreshView() {
        // We don't have to do anything here
    }

    private void addHeader() {
        String text = mFieldPresenter.getHeaderText();
        TextView header = new TextView(getContext());
        header.setTextSize(mTheme.getFonts().getTitleSize());
        header.setLinkTextColor(mTheme.getColors().getAccent());
        header.setTextColor(mTheme.getColors().getTitle());
        LinearLayout.LayoutParams headerLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a top margin of field_title_margin is set, separating the header from the view
        // added before it.
        headerLayoutParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.field_title_margin), 0, 0);
        header.setLayoutParams(headerLayoutParam);
        header.setText(text);
        header.setTypeface(mTheme.getFonts().getRegularFont());
        mRootView.addView(header);
    }
}
