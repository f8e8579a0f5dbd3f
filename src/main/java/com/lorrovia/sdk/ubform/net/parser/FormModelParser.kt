/*
 * Turns the form JSON into a FormModel in one pass. parse first builds one theme from the JSON
 * colours, then reads the form-level keys, then parsePages walks the pages and hands each page's
 * fields to parseFields and its rules to parseRules; every page gets that same theme object.
 * Required keys are read with get methods, so a missing id, formType, colors, pages, page name or
 * page type, or an unknown form or field type, throws JSONException, while optional keys fall back
 * to defaults. Only the theme and configuration given at construction carry over between calls.
 */
package com.lorrovia.sdk.ubform.net.parser

import android.graphics.Color
import com.lorrovia.sdk.ubform.Environment
import com.lorrovia.sdk.ubform.FormConfiguration
import com.lorrovia.sdk.ubform.sdk.banner.BannerPosition
import com.lorrovia.sdk.ubform.sdk.field.model.ButtonModel
import com.lorrovia.sdk.ubform.sdk.field.model.CheckboxModel
import com.lorrovia.sdk.ubform.sdk.field.model.EmailModel
import com.lorrovia.sdk.ubform.sdk.field.model.HeaderModel
import com.lorrovia.sdk.ubform.sdk.field.model.MoodModel
import com.lorrovia.sdk.ubform.sdk.field.model.ParagraphModel
import com.lorrovia.sdk.ubform.sdk.field.model.PickerModel
import com.lorrovia.sdk.ubform.sdk.field.model.RadioModel
import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotModel
import com.lorrovia.sdk.ubform.sdk.field.model.SliderModel
import com.lorrovia.sdk.ubform.sdk.field.model.StarModel
import com.lorrovia.sdk.ubform.sdk.field.model.TextBoxModel
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.FormType
import com.lorrovia.sdk.ubform.sdk.form.model.Colors
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.PageType
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.rule.RulePageModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a [FormModel], its pages and their field models from the form JSON. The form's colours
 * come from the JSON, its fonts and images from the host's [theme]. Without "navigationButtons"
 * the form follows [formConfiguration].
 */
class FormModelParser(
    private val theme: LorroviaTheme? = null,
    private val formConfiguration: FormConfiguration? = null
) : ModelParser<FormModel> {

    @Throws(JSONException::class)
    override fun parse(jsonObject: JSONObject): FormModel {
        // The theme is built before the pages because every PageModel receives it.
        val formTheme = parseTheme(jsonObject.getJSONObject("colors"))
        // Only "passive" and "campaign" are accepted; any other value throws JSONException before
        // any page is parsed.
        val formType = when (jsonObject.getString("formType")) {
            "passive" -> FormType.PASSIVE_FEEDBACK
            "campaign" -> FormType.CAMPAIGN
            else -> throw JSONException("Unknown form type: " + jsonObject.getString("formType"))
        }
        val bannerPosition = if (jsonObject.has("bannerPosition")) {
            // The value is upper-cased before valueOf, so "top" and "Bottom" both map to a
            // constant, while an unknown name throws IllegalArgumentException rather than
            // JSONException.
            BannerPosition.valueOf(jsonObject.getString("bannerPosition").uppercase())
        } else {
            null
        }
        // Precedence is the JSON flag, then the host configuration, then true when neither gives a
        // value.
        val navigationButtons = if (jsonObject.has("navigationButtons")) {
            jsonObject.getBoolean("navigationButtons")
        } else {
            formConfiguration?.areNavigationButtonsVisible ?: true
        }
        // An empty object stands in for a missing "texts" block, so every button text below
        // becomes null instead of throwing.
        val texts = jsonObject.optJSONObject("texts") ?: JSONObject()

        // The first argument keeps the whole form JSON as text; optInt and optBoolean give 0 and
        // false when version, progressBar or playStoreInvite are missing.
        return FormModel(
            jsonObject.toString(),
            jsonObject.getString("id"),
            formType,
            jsonObject.optInt("version"),
            parsePages(jsonObject.getJSONArray("pages"), formTheme),
            formTheme,
            jsonObject.optBoolean("progressBar"),
            navigationButtons,
            jsonObject.optBoolean("playStoreInvite"),
            jsonObject.optStringOrNull("errorMessage"),
            bannerPosition
        ).apply {
            textButtonNext = texts.optStringOrNull("next")
            textButtonSubmit = texts.optStringOrNull("submit")
            textButtonClose = texts.optStringOrNull("close")
            textButtonPlayStore = texts.optStringOrNull("playStore")
            titleScreenshot = texts.optStringOrNull("screenshotTitle")
            // Every parsed form refers to Environment.instance as it is at parse time.
            environment = Environment.instance
        }
    }

    /**
     * Each of the seven colour keys is required: a missing key throws JSONException, and a string
     * Color.parseColor cannot read throws IllegalArgumentException.
     */
    private fun parseTheme(colors: JSONObject): LorroviaTheme {
        val formColors = Colors.Builder()
            .setAccent(Color.parseColor(colors.getString("accent")))
            .setBackground(Color.parseColor(colors.getString("background")))
            .setText(Color.parseColor(colors.getString("text")))
            .setTitle(Color.parseColor(colors.getString("title")))
            .setHint(Color.parseColor(colors.getString("hint")))
            .setError(Color.parseColor(colors.getString("error")))
            .setCard(Color.parseColor(colors.getString("card")))
            .build()
        val builder = LorroviaTheme.Builder().setColors(formColors)
        // Fonts and images come from the host theme only when one was given; its colours are never
        // used, because the JSON colours are set above.
        theme?.let { builder.setFonts(it.fonts).setImages(it.images) }
        return builder.build()
    }

    /**
     * A page shows the submit button when the page after it ends the form.
     */
    private fun parsePages(pagesJson: JSONArray, formTheme: LorroviaTheme): ArrayList<PageModel> {
        val pages = ArrayList<PageModel>()
        for (i in 0 until pagesJson.length()) {
            val pageJson = pagesJson.getJSONObject(i)
            // optJSONObject returns null past the end of the array, so the last page always gets
            // false; for example, with three pages where only the third has the END or TOAST type,
            // only the second page gets true.
            val nextType = pagesJson.optJSONObject(i + 1)?.getString("type")
            pages.add(PageModel(
                pageJson.getString("name"),
                pageJson.getString("type"),
                pageJson.optString("jumpTo"),
                pageJson.optStringOrNull("toastText"),
                parseFields(pageJson.optJSONArray("fields") ?: JSONArray()),
                parseRules(pageJson.optJSONArray("rules") ?: JSONArray()),
                formTheme,
                nextType == PageType.END.type || nextType == PageType.TOAST.type
            ))
        }
        return pages
    }

    private fun parseFields(fieldsJson: JSONArray): List<FieldModel<*>> {
        val fields = ArrayList<FieldModel<*>>()
        for (i in 0 until fieldsJson.length()) {
            val fieldJson = fieldsJson.getJSONObject(i)
            // The parsed type picks the model class; NPS and RATING share SliderModel and differ
            // only in the boolean flag, and any type without a branch here ends in the
            // JSONException.
            fields.add(when (FieldType.fromType(fieldJson.getString("type"))) {
                FieldType.CHECKBOX -> CheckboxModel(fieldJson)
                FieldType.MOOD -> MoodModel(fieldJson)
                FieldType.PARAGRAPH, FieldType.PARAGRAPH_WITH_TITLE -> ParagraphModel(fieldJson)
                FieldType.TEXT, FieldType.TEXT_AREA -> TextBoxModel(fieldJson)
                FieldType.CHOICE -> PickerModel(fieldJson)
                FieldType.EMAIL -> EmailModel(fieldJson)
                FieldType.RADIO -> RadioModel(fieldJson)
                FieldType.NPS -> SliderModel(fieldJson, true)
                FieldType.RATING -> SliderModel(fieldJson, false)
                FieldType.STAR -> StarModel(fieldJson)
                FieldType.HEADER -> HeaderModel(fieldJson)
                FieldType.SCREENSHOT -> ScreenshotModel(fieldJson)
                FieldType.CONTINUE -> ButtonModel(fieldJson)
                else -> throw JSONException("Unknown field type: " + fieldJson.getString("type"))
            })
        }
        return fields
    }

    private fun parseRules(rulesJson: JSONArray): List<RulePageModel> {
        val rules = ArrayList<RulePageModel>()
        for (i in 0 until rulesJson.length()) {
            val ruleJson = rulesJson.getJSONObject(i)
            // Each rule needs fieldId, values and jumpTo; if any of them is missing, JSONException
            // is thrown.
            val valuesJson = ruleJson.getJSONArray("values")
            val values = ArrayList<String>()
            for (j in 0 until valuesJson.length()) {
                values.add(valuesJson.getString(j))
            }
            rules.add(RulePageModel(ruleJson.getString("fieldId"), values, ruleJson.getString("jumpTo")))
        }
        return rules
    }

    /**
     * Unlike optString, which gives an empty string, this returns null for a missing key.
     */
    private fun JSONObject.optStringOrNull(name: String): String? = if (has(name)) getString(name) else null
}
