/*
 * Base of the field presenters. It holds the field model and page presenter given at construction,
 * and the view handed in through attachView. Subclasses turn input from fieldUpdate into model
 * values and page notifications. validate, showErrorLabel, populateView and checkForRuleChange all
 * act on the attached view, so a view must be attached before any of them runs.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter.common;

import android.support.annotation.NonNull;
import android.view.View;

import com.lorrovia.sdk.ubform.sdk.Presenter;
import com.lorrovia.sdk.ubform.sdk.field.model.common.FieldModel;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView;
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme;
import com.lorrovia.sdk.ubform.sdk.page.contract.PageContract;

import java.util.List;
import java.util.Map;

/**
 * Base presenter of a form field: it holds the field's model, reports the user's input to the
 * page presenter and drives the field's view.
 *
 * @param <M> type of the field model.
 * @param <V> type of the value the view hands to fieldUpdate.
 */
public abstract class FieldPresenter<M extends FieldModel<?>, V> implements Presenter<FieldView<?>> {

    private final M mFieldModel;
    protected final PageContract.Presenter mPagePresenter;
    /**
     * Null until attachView runs; validate, populateView, showErrorLabel and checkForRuleChange
     * all dereference it.
     */
    protected FieldView<?> mFieldView;

    public FieldPresenter(@NonNull M fieldModel, @NonNull PageContract.Presenter pagePresenter) {
        mFieldModel = fieldModel;
        mPagePresenter = pagePresenter;
    }

    /**
     * Stores a value the user entered in the view.
     *
     * @param value the new value.
     */
    public abstract void fieldUpdate(V value);

    /**
     * Returns the model of this field.
     *
     * @return the field model.
     */
    public M getFieldModel() {
        return mFieldModel;
    }

    /**
     * Returns the view bound to this presenter.
     *
     * @return the field view.
     */
    public FieldView<?> getFieldView() {
        return mFieldView;
    }

    /**
     * Returns the theme of the page this field is on.
     *
     * @return the page's theme.
     */
    public LorroviaTheme getTheme() {
        // The theme comes from the page presenter, so every field of a page gets the same one.
        return mPagePresenter.getThemeConfig();
    }

    /**
     * Returns the title of the field.
     *
     * @return title string.
     */
    public String getFieldTitle() {
        return mFieldModel.getTitle();
    }

    @Override
    public void attachView(FieldView<?> view) {
        mFieldView = view;
    }

    /**
     * The view stays bound to this presenter; subclasses release what they hold while shown.
     */
    @Override
    public void detachView() {
        // nothing to release here
    }

    /**
     * Builds the view's content the first time; later calls leave it as it is.
     */
    @Override
    public void populateView() {
        // Delegates to the view, whose createView guards against building its content twice.
        mFieldView.createView();
    }

    /**
     * A hidden field or one that is not required always passes; otherwise its value must be
     * valid.
     *
     * @return true if the field does not block the page.
     */
    public boolean validate() {
        // The checks short-circuit in order. A GONE field returns true without looking at the
        // model, so a hidden required field with an invalid value still lets the page pass. Only a
        // visible, required and invalid field returns false.
        return mFieldView.getVisibility() == View.GONE || !mFieldModel.isRequired() || mFieldModel.isFieldValid();
    }

    /**
     * Shows the field as in error, or as normal again.
     *
     * @param show true to show the error.
     */
    public void showErrorLabel(boolean show) {
        mFieldView.showErrorLabel(show);
    }

    /**
     * Shows the field when its visibility rule is met by the page's values and hides it otherwise.
     *
     * @param fieldValues the page's values by field id.
     */
    public void checkForRuleChange(@NonNull Map<String, List<String>> fieldValues) {
        // Any unmet rule sets GONE, which in turn makes validate skip this field.
        mFieldView.setVisibility(mFieldModel.isRuleSatisfied(fieldValues) ? View.VISIBLE : View.GONE);
    }
}
