/*
 * Tests the form field layer by parsing FORM into a model with a first page holding one field of
 * each type and an end page. showPage stands in a dynamic Proxy for the form presenter: it answers
 * getFormModel with the model and records every other call's name and arguments in formCalls. It
 * then builds PagePresenter and PageView inside an activity and returns the container of field
 * views. Tests reach each field by its index in that container, act on its input through input(),
 * and check what PagePresenter reports and what formCalls recorded. The gallery test hosts the
 * full passive form fragment instead, and the drawable tests use native graphics to compare real
 * pixels.
 */
package com.lorrovia.sdk.ubform.sdk.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrovia.sdk.ubform.LorroviaInternal;
import com.lorrovia.sdk.ubform.R;
import com.lorrovia.sdk.ubform.customViews.MoodDrawable;
import com.lorrovia.sdk.ubform.net.parser.FormModelParser;
import com.lorrovia.sdk.ubform.sdk.UBScreenshot;
import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotModel;
import com.lorrovia.sdk.ubform.sdk.field.view.SliderView;
import com.lorrovia.sdk.ubform.sdk.field.view.StarView;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;
import com.lorrovia.sdk.ubform.sdk.form.PassiveFormFragment;
import com.lorrovia.sdk.ubform.sdk.form.contract.FormContract;
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel;
import com.lorrovia.sdk.ubform.sdk.form.model.Images;
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel;
import com.lorrovia.sdk.ubform.sdk.page.presenter.PagePresenter;
import com.lorrovia.sdk.ubform.sdk.page.view.PageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A form page holding one field of each type, built from form JSON by the parser, PagePresenter
 * and PageView, with the form presenter recording what the page asks of it.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldLayerTest {

    /**
     * Shared by the checkbox, radio and choice fields through %1$s in FORM, so index 0 is always
     * "Small"/"s" and index 1 "Large"/"l".
     */
    private static final String OPTIONS = "[{\"title\": \"Small\", \"value\": \"s\"}, {\"title\": \"Large\", \"value\": \"l\"}]";
    /**
     * Field order sets the view indices the tests use: name is 2, email 4, topics 5, size 6, why
     * 7, pick 8, mood 9, stars 10, rating 11, nps 12 and shot 13. The continue field adds no view,
     * which leaves 15 children.
     */
    private static final String FORM = """
        {"id": "form-1", "formType": "passive", "errorMessage": "Please fill in the required fields",
         "texts": {"next": "Next", "submit": "Send", "close": "Close"},
         "colors": {"accent": "#2196F3", "background": "#FFFFFF", "text": "#212121", "title": "#000000",
                    "hint": "#9E9E9E", "error": "#D32F2F", "card": "#FAFAFA"},
         "pages": [{"name": "page_1", "type": "form", "jumpTo": "page_2", "fields": [
           {"id": "head", "type": "header", "text": "About you"},
           {"id": "info", "type": "paragraph", "text": "<b>Two minutes</b>", "html": true},
           {"id": "name", "type": "text", "title": "Name", "required": true},
           {"id": "notes", "type": "textArea", "title": "Notes"},
           {"id": "email", "type": "email", "title": "Email"},
           {"id": "topics", "type": "checkbox", "title": "Topics", "options": %1$s},
           {"id": "size", "type": "radio", "title": "Size", "options": %1$s},
           {"id": "why", "type": "text", "title": "Why large?", "required": true,
            "visibleIf": {"fieldId": "size", "values": ["l"]}},
           {"id": "pick", "type": "choice", "title": "Pick", "default": "s", "options": %1$s},
           {"id": "mood", "type": "mood", "title": "Mood", "options": [{"title": "1", "value": "1"},
            {"title": "2", "value": "2"}, {"title": "3", "value": "3"}, {"title": "4", "value": "4"},
            {"title": "5", "value": "5"}]},
           {"id": "stars", "type": "star", "title": "Stars"},
           {"id": "rating", "type": "rating", "title": "Rating", "scale": 5, "low": "Bad", "high": "Good"},
           {"id": "nps", "type": "nps", "title": "Recommend", "low": "Never", "high": "Surely"},
           {"id": "shot", "type": "screenshot", "title": "Screenshot"},
           {"id": "bye", "type": "paragraphWithTitle", "title": "Last", "text": "Thanks"},
           {"type": "continue", "title": "Next"}]},
          {"name": "page_2", "type": "end", "fields": [{"id": "end", "type": "header", "text": "Done"}]}]}
        """.formatted(OPTIONS);

    /**
     * Holds the form presenter calls the page made, in order, as "name" or "name[args]".
     */
    private final List<String> formCalls = new ArrayList<>();
    private FormModel formModel;
    private PagePresenter pagePresenter;
    private ViewGroup fields;

    @Before
    public void setUp() throws Exception {
        formModel = new FormModelParser().parse(new JSONObject(FORM));
        // The screenshot field gets an image before the page is built, so its view starts in the
        // image-shown state.
        PageModel page = formModel.getPages().get(0);
        ((ScreenshotModel) page.getFields().get(13)).setFieldValue(new UBScreenshot(pngBase64(), UBScreenshotType.BASE64));
        fields = showPage(formModel);
    }

    private ViewGroup showPage(FormModel model) {
        FormContract.Presenter formPresenter = (FormContract.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FormContract.Presenter.class}, (proxy, method, args) -> {
                    // The page reads the model through this call, so it must answer with the model
                    // rather than be recorded.
                    if (method.getName().equals("getFormModel")) {
                        return model;
                    }
                    // A call without arguments is recorded by name alone, such as
                    // "pickImageFromGallery". A call with arguments gets Arrays.toString appended,
                    // such as "buttonProceedClicked[page_2]".
                    formCalls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        pagePresenter = new PagePresenter(formPresenter, model.getPages().get(0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        PageView<PagePresenter> pageView = new PageView<>(activity, pagePresenter);
        activity.setContentView(pageView);
        // Runs work posted during layout before the field views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return pageView.getFieldsContainer();
    }

    @Test
    public void everyFieldShowsTakesInputAndReportsItToThePage() {
        // The continue field has no view; every other field shows its title and its content.
        assertEquals(15, fields.getChildCount());
        // Each field view holds a title plus at least one more child.
        for (int i = 0; i < fields.getChildCount(); i++) {
            assertTrue("field " + i, ((ViewGroup) fields.getChildAt(i)).getChildCount() > 1);
        }
        // A required field's title gets " *" appended.
        assertEquals("Name *", title(2).getText().toString());

        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input(4, EditText.class).getInputType());
        // The default "s" sits at position 1, one after "Small"'s index in the options, so
        // setSelection(2) below picks "l".
        assertEquals(1, input(8, Spinner.class).getSelectedItemPosition());

        input(2, EditText.class).setText("Ann");
        input(3, EditText.class).setText("Nothing to add");
        input(4, EditText.class).setText("ann@example.com");
        // Clicking the first checkbox ("Small") gives topics the value ["s"].
        input(5, CheckBox.class).performClick();
        ((RadioGroup) input(6, RadioGroup.class)).getChildAt(0).performClick();
        input(8, Spinner.class).setSelection(2);
        // Lets the spinner's selection callback run before the values are read.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) input(9, ViewGroup.class)).getChildAt(3).performClick();
        ((StarView) fields.getChildAt(10)).onRatingChanged(input(10, RatingBar.class), 4f, true);
        // Rating progress 2 is stored as "2", and the NPS slider stores 9 as it is.
        SeekBar rating = input(11, SeekBar.class);
        ((SliderView) fields.getChildAt(11)).onProgressChanged(rating, 2, true);
        ((SliderView) fields.getChildAt(12)).onProgressChanged(input(12, SeekBar.class), 9, true);

        assertEquals(Collections.singletonList("Ann"), pagePresenter.getFieldValues().get("name"));
        assertEquals(Collections.singletonList("Nothing to add"), pagePresenter.getFieldValues().get("notes"));
        assertEquals(Collections.singletonList("ann@example.com"), pagePresenter.getFieldValues().get("email"));
        assertEquals(Collections.singletonList("s"), pagePresenter.getFieldValues().get("topics"));
        assertEquals(Collections.singletonList("s"), pagePresenter.getFieldValues().get("size"));
        assertEquals(Collections.singletonList("l"), pagePresenter.getFieldValues().get("pick"));
        assertEquals(Collections.singletonList("4"), pagePresenter.getFieldValues().get("mood"));
        assertEquals(Collections.singletonList("4"), pagePresenter.getFieldValues().get("stars"));
        assertEquals(Collections.singletonList("2"), pagePresenter.getFieldValues().get("rating"));
        assertEquals(Collections.singletonList("9"), pagePresenter.getFieldValues().get("nps"));
        // A non-NPS slider shows its stored zero-based position one higher.
        assertEquals("3", ((TextView) ((ViewGroup) fields.getChildAt(11)).getChildAt(1)).getText().toString());

        // With the one visible required field (name) filled, proceeding asks the form presenter
        // for page_2, the page's jumpTo.
        pagePresenter.buttonProceedClicked();
        assertEquals(Collections.singletonList("buttonProceedClicked[page_2]"), formCalls);
    }

    @Test
    public void screenshotShowsTheGivenImageAsksForAnotherAndCanBeRemoved() {
        View screenshot = fields.getChildAt(13);
        // The icons show because setUp gave the field an image.
        assertEquals(View.VISIBLE, screenshot.findViewById(R.id.icons_layout).getVisibility());
        screenshot.findViewById(R.id.edit_icon).performClick();
        // Editing asks the form presenter to open the gallery instead of handling it in the page.
        assertEquals(Collections.singletonList("pickImageFromGallery"), formCalls);

        screenshot.findViewById(R.id.delete_icon).performClick();
        // Deleting clears the model's value, hides the icons and shows the add-screenshot prompt.
        assertNull(formModel.getPages().get(0).getFields().get(13).getFieldValue());
        assertEquals(View.GONE, screenshot.findViewById(R.id.icons_layout).getVisibility());
        assertEquals(View.VISIBLE, screenshot.findViewById(R.id.add_screenshot_text).getVisibility());
    }

    @Test
    public void emptyRequiredFieldBlocksThePageAndShowsItsError() {
        // With name empty, the page makes no call to the form presenter.
        pagePresenter.buttonProceedClicked();

        assertTrue(formCalls.isEmpty());
        // Only the empty required field's title takes the error colour; notes is optional and
        // keeps the title colour.
        assertEquals(formModel.getTheme().getColors().getError(), title(2).getCurrentTextColor());
        assertEquals(formModel.getTheme().getColors().getTitle(), title(3).getCurrentTextColor());
    }

    @Test
    public void ruleShowsAFieldOnlyForItsValuesAndAHiddenRequiredFieldDoesNotBlock() {
        input(2, EditText.class).setText("Ann");
        // why is hidden while size has no answer.
        assertEquals(View.GONE, fields.getChildAt(7).getVisibility());

        ((RadioGroup) input(6, RadioGroup.class)).getChildAt(1).performClick();
        // Picking "Large" (child 1, value "l") matches the visibleIf values, so why shows.
        assertEquals(View.VISIBLE, fields.getChildAt(7).getVisibility());
        pagePresenter.buttonProceedClicked();
        // why is now visible, required and empty, so proceeding is blocked and its title turns the
        // error colour.
        assertTrue(formCalls.isEmpty());
        assertEquals(formModel.getTheme().getColors().getError(), title(7).getCurrentTextColor());

        ((RadioGroup) input(6, RadioGroup.class)).getChildAt(0).performClick();
        // Back to "Small", why hides again and no longer blocks, so the page proceeds to page_2.
        assertEquals(View.GONE, fields.getChildAt(7).getVisibility());
        pagePresenter.buttonProceedClicked();
        assertEquals(Collections.singletonList("buttonProceedClicked[page_2]"), formCalls);
    }

    @Test
    public void galleryPickAfterThePermissionReplacesTheScreenshot() throws Exception {
        // The fragment runs with the SDK initialised and no app id.
        LorroviaInternal.INSTANCE.initialize(RuntimeEnvironment.getApplication(), null, null, null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PassiveFormFragment.Companion.getInstance(formModel)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.edit_icon).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // A denied permission shows the permission-disabled toast and starts no gallery.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.ub_sdk_permission_disabled_label), ShadowToast.getTextOfLatestToast());
        shadow.getNextStartedActivityForResult(); // the permission dialog; no gallery follows it
        assertNull(shadow.getNextStartedActivityForResult());

        // Once granted, the same click starts an ACTION_PICK gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.edit_icon).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8x2 PNG, delivered below as the picked file's URI.
            Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image is four times as wide as high; the given one was square.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.screenshot_image)).getDrawable()).getBitmap();
        // The shown bitmap may be scaled, so the aspect ratio is compared instead of the size: 8x2
        // gives width equal to four times the height.
        assertEquals(4 * shown.getHeight(), shown.getWidth());
        // The model now holds the picked image as well, not only the view.
        Bitmap held = ((ScreenshotModel) formModel.getPages().get(0).getFields().get(13)).getFieldValue().getBitmap(activity);
        assertEquals(4 * held.getHeight(), held.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hostMoodIconsAndStarsAreWhatTheirFieldsShow() throws Exception {
        int[] moods = {R.drawable.ub_mood_bmp_1, R.drawable.ub_mood_bmp_2, R.drawable.ub_mood_bmp_3, R.drawable.ub_mood_bmp_4, R.drawable.ub_mood_bmp_5};
        Images images = new Images();
        // The bundled mood bitmaps are reused in new roles. The enabled list is reversed, the
        // disabled list is rotated, and two of them serve as star and outline, so each role is
        // traced by its first pixel.
        images.setEnabledEmoticons(new ArrayList<>(Arrays.asList(moods[4], moods[3], moods[2], moods[1], moods[0])));
        images.setDisabledEmoticons(new ArrayList<>(Arrays.asList(moods[1], moods[2], moods[3], moods[4], moods[0])));
        images.setStar(moods[2]);
        images.setStarOutline(moods[3]);
        formModel = new FormModelParser(new LorroviaTheme.Builder().setImages(images).build(), null).parse(new JSONObject(FORM));
        fields = showPage(formModel);

        CompoundButton firstMood = (CompoundButton) ((ViewGroup) input(9, ViewGroup.class)).getChildAt(0);
        // Before any choice, the first icon shows its enabled image, enabled[0] = moods[4].
        assertEquals(colour(moods[4]), colour(firstMood.getButtonDrawable().getCurrent()));
        ((ViewGroup) input(9, ViewGroup.class)).getChildAt(3).performClick();
        // Once another mood (the fourth) is chosen, the first icon shows its disabled image,
        // disabled[0] = moods[1].
        assertEquals(colour(moods[1]), colour(firstMood.getButtonDrawable().getCurrent()));

        LayerDrawable stars = (LayerDrawable) input(10, RatingBar.class).getProgressDrawable();
        // The filled layer uses the star image and the background layer the star outline.
        assertEquals(colour(moods[2]), colour(stars.findDrawableByLayerId(android.R.id.progress)));
        assertEquals(colour(moods[3]), colour(stars.findDrawableByLayerId(android.R.id.background)));
    }

    @Test
    public void moodIconIsFadedOnlyWhileItsBoxIsUnchecked() {
        MoodDrawable icon = new MoodDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        new CheckBox(RuntimeEnvironment.getApplication()).setButtonDrawable(icon);
        // Unchecked, the icon is drawn at alpha 102 of 255, about 40%.
        assertEquals(102, icon.getAlpha());
        icon.setState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed});
        // Checked, whether pressed or not, it is fully opaque; an empty state fades it again.
        assertEquals(255, icon.getAlpha());
        icon.setState(new int[0]);
        assertEquals(102, icon.getAlpha());
    }

    private TextView title(int field) {
        // The title is always the first child of a field view.
        return (TextView) ((FieldView<?>) fields.getChildAt(field)).getChildAt(0);
    }

    /**
     * The first view of the given type inside a field, after its title.
     */
    private <T extends View> T input(int field, Class<T> type) {
        ViewGroup fieldView = (ViewGroup) fields.getChildAt(field);
        // Starts at 1 to skip the title, so a TextView title is never returned by mistake.
        for (int i = 1; i < fieldView.getChildCount(); i++) {
            if (type.isInstance(fieldView.getChildAt(i))) {
                return type.cast(fieldView.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in field " + field);
    }

    private static int colour(int drawableRes) {
        // Identifies a resource image by its top-left pixel.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableRes).getPixel(0, 0);
    }

    /**
     * The colour of the image a drawable shows, through the wrappers a rating bar puts around it.
     */
    private static int colour(Drawable drawable) {
        // A rating bar can wrap its bitmaps several times over, so the wrappers are peeled off
        // until the bitmap drawable itself is reached.
        while (drawable instanceof DrawableWrapper) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    private static String pngBase64() {
        // A 4x4 PNG encoded as base64, the form the screenshot field is given in setUp.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }
}
