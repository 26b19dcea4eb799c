/*
 * Holds the edited text as an Rx property and derives two streams from it. Each text emission is
 * run through the validator to give a stream of validation results. That stream is then reduced to
 * a validity flag, with repeated values dropped.
 */
package com.syrobex.lib.desktoputilities.validation.ui;

import com.syrobex.lib.desktoputilities.validation.ValidationResult;
import com.syrobex.lib.desktoputilities.validation.Validator;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;

import rx.Observable;

public class ValidatingTextModel<T> extends AbstractRxModel {

    /**
     * One id is shared by all instances, and each instance registers its own property under it.
     */
    private static final RxPropertyId<String> TEXT = RxPropertyId.newId();

    private final Observable<ValidationResult> mValidationResultObservable;
    private final Observable<Boolean> mIsValidObservable;

    public ValidatingTextModel(String text, Validator<String> validator) {
        // This must run before the observables are built, since they read the property back
        // through this id.
        registerProperty(TEXT, new RxPropertyImpl<String>(text));

        mValidationResultObservable = createValidationResultsObservable(validator);

        mIsValidObservable = createIsValidObservable(mValidationResultObservable);
    }

    public RxProperty<String> getTextProperty() {
        return getProperty(TEXT);
    }

    public Observable<ValidationResult> getValidationResults() {
        return mValidationResultObservable;
    }

    public Observable<Boolean> isValid() {
        return mIsValidObservable;
    }

    /**
     * Repeated flags are suppressed; for example, results valid, valid, invalid, invalid yield
     * only true, false.
     */
    private static Observable<Boolean> createIsValidObservable(Observable<ValidationResult> validationResults) {
        return validationResults
                .map(result -> result.isValid())
                .distinctUntilChanged();
    }

    private Observable<ValidationResult> createValidationResultsObservable(final Validator<String> validator) {
        return getProperty(TEXT).getObservable().map(text -> validator.validate(text));
    }

}
