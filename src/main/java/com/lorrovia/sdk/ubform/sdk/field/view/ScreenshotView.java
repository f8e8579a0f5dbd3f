/*
 * Lets the user attach an image to the form. An inflated layout shows either an add prompt, or a
 * preview together with edit and delete icons. The add and edit icons ask the presenter to pick an
 * image from the gallery, and delete clears it through the presenter. setupScreenshot runs on
 * every attach and chooses between the preview state and the add state from the presenter's
 * bitmap. Detaching releases the bitmap from the preview.
 */
package com.lorrovia.sdk.ubform.sdk.field.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.sdk.field.contract.ScreenshotContract;
import com.lorrovia.sdk.ubform.sdk.field.presenter.ScreenshotPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;

public class ScreenshotView extends FieldView<ScreenshotPresenter> implements View.OnClickListener, ScreenshotContract.View {

    private ImageView mScreenshotImage;

    private TextView mAddScreenshot;
    private RelativeLayout mManageImageLayout;

    public ScreenshotView(@NonNull final Context context, @NonNull final ScreenshotPresenter fieldPresenter) {
        super(context, fieldPresenter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on each attach so the presenter's bitmap is shown again when the view returns
        // to the window; it relies on the views found in buildSpecialisedView.
        setupScreenshot();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //Calling setImageBitmap(null) will destroy the reference made and free the memory in the garbage collector
        mScreenshotImage.setImageBitmap(null);
    }

    @Override
    protected void buildSpecialisedView() {
        // Animates the switch in visibility between the add prompt and the icon layout.
        setLayoutTransition(new LayoutTransition());
        // The layout is inflated without attaching, and it is added only after the title and click
        // listeners are set.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_field_screenshot, this, false);
        mScreenshotImage = view.findViewById(R.id.screenshot_image);
        mAddScreenshot = view.findViewById(R.id.add_screenshot_text);
        mManageImageLayout = view.findViewById(R.id.icons_layout);
        String customTitle = mFieldPresenter.getScreenshotTitle();
        // A null or empty custom title keeps the layout's default text.
        if (!TextUtils.isEmpty(customTitle)) {
            mAddScreenshot.setText(customTitle);
        }
        setClickListeners(view);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.add_screenshot_text || viewId == R.id.edit_icon) {
            mFieldPresenter.pickImageFromGallery();
        }
        if (viewId == R.id.delete_icon) {
            resetScreenshot();
        }
    }

    @Override
    public Context fetchContext() {
        return getContext();
    }

    @Override
    public void setupScreenshot() {
        Bitmap bitmap = mFieldPresenter.getScreenshot();
        // A missing bitmap goes through resetScreenshot, which also tells the presenter to remove
        // its screenshot.
        if (bitmap == null) {
            resetScreenshot();
        } else {
            mScreenshotImage.setImageBitmap(bitmap);
            mManageImageLayout.setVisibility(VISIBLE);
            mAddScreenshot.setVisibility(GONE);
        }

    }

    @Override
    public void refreshView() {
        // there is nothing to refresh in this view
    }

    private void setClickListeners(@NonNull final View view) {
        view.findViewById(R.id.add_screenshot_text).setOnClickListener(this);
        view.findViewById(R.id.edit_icon).setOnClickListener(this);
        view.findViewById(R.id.delete_icon).setOnClickListener(this);
    }

    private void resetScreenshot() {
        // The presenter's screenshot is cleared before the view switches back to the add prompt
        // and hides the icons.
        mFieldPresenter.removeScreenshot();
        mScreenshotImage.setImageBitmap(null);
        mManageImageLayout.setVisibility(GONE);
        mAddScreenshot.setVisibility(VISIBLE);
    }
}
