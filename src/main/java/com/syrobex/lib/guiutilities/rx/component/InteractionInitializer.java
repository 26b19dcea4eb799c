/*
 * Sets up the subscriptions that connect a model to its view and returns one Subscription that the
 * component can cancel as a whole.
 */
package com.syrobex.lib.guiutilities.rx.component;

import com.syrobex.lib.guiutilities.rx.model.RxModel;
import com.syrobex.lib.guiutilities.rx.view.RxView;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

public interface InteractionInitializer<M extends RxModel, V extends RxView> {

	Subscription setup(M model, V view);

	/**
	 * Connects nothing, for components whose model and view need no wiring.
	 */
	static <M extends RxModel, V extends RxView> InteractionInitializer<M, V> createEmpty() {

		return (model, view) -> Subscriptions.empty();
	}
}
