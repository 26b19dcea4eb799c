/*
 * Default RxView that wraps one JComponent. The constructor derives the enabled property and the
 * mouse event stream from it once. Lifetime calls go to an RxDestroyable destroyer.
 */
package com.syrobex.lib.guiutilities.rx.view;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource;
import com.syrobex.tools.lib.Destroyable;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rx.Observable;

public class RxViewImpl implements RxView {
	private final RxProperty<Boolean> mEnabledProperty;
	private final Observable<MouseEvent> mMouseEvents;
	private final JComponent mComponent;
	private final RxDestroyable mDestroyer;

	/**
	 * Guava's checkNotNull throws NullPointerException on a null component before anything is
	 * derived from it.
	 */
	public RxViewImpl(final JComponent component) {
		mComponent = Preconditions.checkNotNull(component);
		mEnabledProperty = ViewProperties.toEnabledProperty(mComponent);
		mMouseEvents = MouseEventSource.fromMouseEventOf(mComponent);
		// Only the enabled property is handed to the destroyer; the mouse observable is not.
		mDestroyer = RxDestroyable.createDestroyer(mEnabledProperty);
	}

	@Override
	public void destroy() {
		mDestroyer.destroy();
	}

	@Override
	public JComponent getComponent() {
		return mComponent;
	}

	@Override
	public RxProperty<Boolean> getEnabledProperty() {
		return mEnabledProperty;
	}

	@Override
	public Observable<MouseEvent> getMouseEvents() {
		return mMouseEvents;
	}

	@Override
	public Observable<Boolean> isDestroyed() {
		return mDestroyer.isDestroyed();
	}

	@Override
	public void bindLifetime(final Destroyable... destroyables) {
		mDestroyer.bindLifetime(destroyables);
	}
}
