package com.lorrovia.sdk.ubform.sdk.field.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.customViews.UBSpinner
import com.lorrovia.sdk.ubform.sdk.field.contract.PickerContract
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.ElementBorderBackgroundCreator
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

/**
 * The view which is responsible for creating the custom view of the Picker element.
 */
class PickerView(context: Context, field: PickerPresenter) : FieldView<PickerPresenter>(context, field), PickerContract.View, ElementBorderBackgroundCreator {

    /**
     * Created on first access, in buildSpecialisedView; building it also builds dataAdapter and
     * items, so the presenter and theme must be ready by then.
     */
    private val spinner by lazy {
        UBSpinner(context, fieldPresenter).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            resources.getDimensionPixelOffset(R.dimen.ub_element_picker_padding).let { padding -> setPadding(padding, padding, padding, padding) }
            hint = fieldPresenter.preselectedValue
            background = createElementBorderBackground(theme, context)
            dropDownVerticalOffset = resources.getDimensionPixelOffset(R.dimen.ub_element_picker_dropdown_offset)
            setDropDownBackgroundDrawable(ColorDrawable(theme.colors.card))
            setTextColor(theme.colors.text)
            setHintTextColor(theme.colors.hint)
            adapter = dataAdapter
        }
    }

    private val dataAdapter by lazy { UBAdapter(context, theme, items) }

    private val items: List<String> by lazy {
        val options = fieldPresenter.options
        val titles = options.map { item -> item.title }
        // The empty value always sits at position 0, so option i appears at adapter position i +
        // 1.
        listOf(fieldPresenter.emptyValue, *titles.toTypedArray())
    }

    override fun buildSpecialisedView() {
        rootView.addView(spinner)
        restoreSelectedValue()
    }

    override fun refreshView() {
        // no op
    }

    private fun restoreSelectedValue() {
        val indexSelectedValue = fieldPresenter.indexFromSelectedValue
        // -1 means nothing is selected, so the hint set from the preselected value stays visible.
        if (indexSelectedValue != -1) {
            // The index is an adapter position, so it counts the leading empty entry.
            spinner.setText(spinner.adapter.getItem(indexSelectedValue).toString())
        }
    }

    /**
     * Layout resource 0 is never inflated by the base class, because getView supplies every row.
     */
    private class UBAdapter(context: Context, private val theme: UbInternalTheme, private val data: List<String>) : ArrayAdapter<String>(context, 0, data) {

        private class ViewHolder {
            lateinit var title: TextView
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val resultView: View
            // Rows are recycled: a new row stores its holder in the tag, and a reused row reads it
            // back.
            if (convertView == null) {
                holder = ViewHolder()
                val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                resultView = inflater.inflate(R.layout.ub_picker_dropdown, parent, false)

                holder.title = resultView.findViewById(R.id.ub_picker_dropdown_element)
                resultView.tag = holder
            } else {
                resultView = convertView
                holder = convertView.tag as ViewHolder
            }
            // Styling is set again on every call because a recycled row may come from any
            // position.
            holder.title.typeface = theme.typefaceRegular
            holder.title.textSize = theme.fonts.textSize
            holder.title.setTextColor(theme.colors.text)
            holder.title.text = data[position]

            return resultView
        }
    }
}
