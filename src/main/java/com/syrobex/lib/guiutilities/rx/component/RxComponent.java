/*
 * Pairs a model with a view as one destroyable unit, exposing the Swing component and the model.
 * The factories build RxComponentImpl, which applies an optional interaction initializer; without
 * one, no wiring is added.
 */
package com.syrobex.lib.guiutilities.rx.component;

import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.model.RxModel;
import com.syrobex.lib.guiutilities.rx.view.RxView;

import javax.swing.JComponent;

public interface RxComponent<M extends RxModel> extends RxDestroyable {

	JComponent getView();

	M getModel();

	/**
	 * Uses the empty initializer, so the model and view stay unconnected.
	 */
	static <M extends RxModel, V extends RxView> RxComponent<M> createFor(final M model, final V view) {

		return createFor(model, view, InteractionInitializer.createEmpty());
	}

	static <M extends RxModel, V extends RxView> RxComponent<M> createFor(final M model,
																		  final V view,
																		  final InteractionInitializer<M, V> setup) {

		return new RxComponentImpl<>(model, view, setup);
	}

}
