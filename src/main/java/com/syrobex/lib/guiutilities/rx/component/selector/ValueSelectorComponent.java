/*
 * Wires a value selector view to its model. The selected values are kept synchronized both ways,
 * while the display text flows only from the model to the view. The wiring is created in the
 * superclass constructor and cancelled when the component is destroyed.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import com.syrobex.lib.guiutilities.rx.component.RxComponentImpl;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ValueSelectorComponent<T> extends RxComponentImpl<ValueSelectorViewModel<T>, ValueSelectorView<T>> {

	public ValueSelectorComponent(final ValueSelectorViewModel<T> model, final ValueSelectorView<T> view) {

		super(model, view, ValueSelectorComponent::setupInteraction);
	}

	private static <T> Subscription setupInteraction(
		final ValueSelectorViewModel<T> model,
		final ValueSelectorView<T> view) {

		final CompositeSubscription subscription = new CompositeSubscription();
		subscription.add(view.getSelectedValues().synchronizeWith(model.getSelectedValues()));
		// One-way link, so edits in the view's text are never written back to the model.
		subscription.add(view.getSelectedValuesText().pipeFrom(model.getSelectedValuesText()));
		return subscription;
	}
}
