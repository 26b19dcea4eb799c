/*
 * Wires a ValidatingTextModel to a ValidatingTextView: each validation result the model emits is
 * pushed into the view, and the view's text property is linked with the model's text property.
 */
package com.syrobex.lib.desktoputilities.validation.ui;

import com.syrobex.lib.guiutilities.rx.component.RxComponentImpl;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ValidatingTextComponent<T> extends RxComponentImpl<ValidatingTextModel<T>, ValidatingTextView> {


    public ValidatingTextComponent(ValidatingTextModel<T> model, ValidatingTextView view) {
        super(model, view, ValidatingTextComponent::setupInteraction);
    }

    private static <T> Subscription setupInteraction(ValidatingTextModel<T> model, ValidatingTextView view) {
        CompositeSubscription subscription = new CompositeSubscription();
        subscription.add(model.getValidationResults().subscribe(result -> view.updateValidationResult(result)));

        subscription.add(view.getTextProperty().synchronizeWith(model.getTextProperty()));

        // Both subscriptions are returned as one composite, so unsubscribing it stops the result
        // forwarding and the text link together.
        return subscription;
    }


}
