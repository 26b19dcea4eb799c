/*
 * Holds a model and view together and runs the initializer once, in the constructor, to wire them.
 * The returned subscription, the view and the model are all registered with one destroyer, so
 * destroying the component cancels the wiring and destroys both parts.
 */
package com.syrobex.lib.guiutilities.rx.component;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.model.RxModel;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.tools.lib.Destroyable;

import javax.swing.JComponent;

import rx.Observable;
import rx.Subscription;

public class RxComponentImpl<M extends RxModel, V extends RxView> implements RxComponent<M> {

	private final M mModel;
	private final V mView ;

	private final RxDestroyable mDestroyer;

	public RxComponentImpl(final M model, final V view, final InteractionInitializer<M, V> initializer) {

		mView = Preconditions.checkNotNull(view);
		mModel = Preconditions.checkNotNull(model);

		// Runs after both null checks, so the initializer always receives non-null arguments; a
		// null initializer fails here with a NullPointerException.
		final Subscription subscription = initializer.setup(mModel, mView);
		mDestroyer = RxDestroyable.createDestroyer(
			subscription::unsubscribe,
			mView,
			mModel);
	}

	@Override
	public void destroy() {

		mDestroyer.destroy();
	}

	@Override
	public Observable<Boolean> isDestroyed() {

		return mDestroyer.isDestroyed();
	}

	@Override
	public JComponent getView() {

		return mView.getComponent();
	}

	@Override
	public M getModel() {

		return mModel;
	}

	@Override
	public void bindLifetime(final Destroyable... destroyables) {

		mDestroyer.bindLifetime(destroyables);
	}
}
