/*
 * Keeps a page's answers in the page model's fieldsValues map and keeps the page's field
 * presenters in step with them. The view reports each edit through fieldChanged, which stores or
 * drops the value and then asks the other registered field presenters to recheck their rules
 * against the whole map. createFields builds the field views only while no presenter is
 * registered; otherwise it just asks the view to drop the old parent reference of the existing
 * field views. detachView clears the registered presenters, so the next createFields builds the
 * fields again. Page rules are matched against each field model's current fieldValue to find where
 * the page should jump.
 */
package com.lorrovia.sdk.ubform.sdk.page.presenter

import android.util.Log
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.contract.FormContract
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.rule.RulePageModel
import org.json.JSONException

abstract class BasePagePresenter(protected val pageModel: PageModel, override val themeConfig: UbInternalTheme) : PageContract.Presenter {

    protected var formPresenter: FormContract.Presenter? = null
    protected var pageView: PageContract.View? = null
        private set
    /**
     * Reads pageModel.fieldsValues on every access, so puts and removes here act on the model's
     * map; fieldValues is the same getter typed as a read-only Map.
     */
    private val mutableFieldValues: MutableMap<String, List<String>>
        get() = pageModel.fieldsValues

    override val fieldValues: Map<String, List<String>>
        get() = mutableFieldValues
    protected val fieldPresenters: MutableList<FieldPresenter<*, *>> = mutableListOf()

    // First rule whose field on this page holds a value the rule matches
    protected fun getTriggeredPageRule(): RulePageModel? =
            pageModel.rules.firstOrNull { rule ->
                pageModel.fields.any { (it.id == rule.fieldIdDependingOn) && isRuleSatisfiedWithFieldValue(rule, it) }
            }

    override fun attachView(view: PageContract.View) {
        this.pageView = view
    }

    override fun detachView() {
        pageView = null
        // Emptying the list makes the next createFields call addFields again instead of reusing
        // old field views.
        fieldPresenters.clear()
    }

    override fun fieldChanged(fieldId: String, fieldType: FieldType, fieldValues: List<String>) {
        // The value is stored before the rule check so the map handed to the other presenters
        // already holds this change.
        manageValuesInModel(fieldId, fieldValues)
        checkAllFieldsForRules(fieldId)
    }

    private fun manageValuesInModel(fieldId: String, fieldValue: List<String>) {
        when {
            // An empty list removes the key, so clearing every choice of a field leaves no entry
            // for its id rather than an empty list.
            fieldValue.isNotEmpty() -> mutableFieldValues.put(fieldId, fieldValue)
            else -> mutableFieldValues.remove(fieldId)
        }
    }

    override fun addFieldPresenter(fieldPresenter: FieldPresenter<*, *>) {
        this.fieldPresenters.add(fieldPresenter)
    }

    /**
     * The first model's value becomes the title and the second's the paragraph; null models or
     * values are skipped, and a one-item list gives only a title.
     */
    protected fun addHeaderText(models: List<FieldModel<*>?>?) {
        if (models.isNullOrEmpty()) return
        models[0]?.fieldValue?.let { pageView?.addThankYouTitle(it.toString(), themeConfig) }
        if (models.size <= 1) return
        models[1]?.fieldValue?.let { pageView?.addThankYouParagraph(it.toString(), themeConfig) }
    }

    @Suppress("NULLABLE_TYPE_PARAMETER_AGAINST_NOT_NULL_TYPE_PARAMETER")
    private fun isRuleSatisfiedWithFieldValue(rule: RulePageModel, field: FieldModel<*>): Boolean {
        val fieldValue = field.fieldValue
        // For list values, such as a multi-choice field, the rule matches if any String element is
        // in rule.value, and other element types are ignored; a single value is compared by its
        // toString().
        return if (fieldValue is List<*>) {
            checkFieldWithMultipleValues(rule, fieldValue.filterIsInstance<String>())
        } else {
            rule.value.contains(fieldValue.toString())
        }
    }

    private fun checkFieldWithMultipleValues(rule: RulePageModel, fieldValues: List<String>): Boolean {
        fieldValues.forEach { if (rule.value.contains(it)) return true }
        return false
    }

    protected fun createFields() {
        // No registered presenters means the fields were never built or the view was detached, so
        // the views are created and the registered presenters' rules are checked against the
        // current values.
        if (fieldPresenters.isEmpty()) {
            try {
                pageView?.addFields(pageModel.fields)
                checkAllFieldsForRules("")
            } catch (e: JSONException) {
                Log.w("Screenshot component", Log.getStackTraceString(e))
                formPresenter?.buttonCancelClicked()
            }
        } else {
            pageView?.removeReferenceToParentForFieldViews(fieldPresenters)
        }
    }

    private fun checkAllFieldsForRules(fieldIdTriggeringChanges: String) {
        val fields = fieldValues
        // Ids are compared ignoring case, the map is read once, and the presenter whose field
        // triggered the change is skipped.
        fieldPresenters.asSequence().filterNot { it.fieldModel.id.equals(fieldIdTriggeringChanges, true) }.forEach { it.checkForRuleChange(fields) }
    }
}
