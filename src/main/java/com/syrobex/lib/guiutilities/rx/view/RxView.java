/*
 * Defines a Swing component view that also exposes an enabled-state property and a mouse event
 * stream, and can be destroyed. createFor and RX_VIEW_BUILDER both wrap the component in an
 * RxViewImpl.
 */
package com.syrobex.lib.guiutilities.rx.view;

import com.syrobex.lib.guiutilities.View;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rx.Observable;

public interface RxView extends View.JComponentView, RxDestroyable {
	/**
	 * A builder whose model is the component itself, so curry(component) yields a zero-argument
	 * builder for that component.
	 */
	RxViewBuilder1<RxView, JComponent> RX_VIEW_BUILDER = RxView::createFor;

	RxProperty<Boolean> getEnabledProperty();

	Observable<MouseEvent> getMouseEvents();

	static RxView createFor(final JComponent component) {
		return new RxViewImpl(component);
	}
}
