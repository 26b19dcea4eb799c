/*
 * Single-argument view factory that can be partially applied to a fixed model.
 */
package com.syrobex.lib.guiutilities.rx.view;

public interface RxViewBuilder1<V extends RxView, M> {
	V buildView(final M model);
	
	/**
	 * The model is captured now, but buildView runs again on every call of the returned builder.
	 */
	default RxViewBuilder0<V> curry(final M model) {
		return () -> buildView(model);
	}
}
