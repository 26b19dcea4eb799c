package com.syrobex.lib.guiutilities.rx.model;

import com.google.common.collect.ImmutableCollection;
import com.syrobex.lib.guiutilities.rx.Resettable;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.tools.lib.Destroyable;

import rx.Observable;

/**
 * Model made of properties; reset and destroy apply to every property from getProperties.
 */
public interface RxModel extends Resettable, Destroyable {

	ImmutableCollection<RxProperty<?>> getProperties();

	/**
	 * Creates an {@link Observable} that will propagate a boolean value whether
	 * this model has changed or not.
	 */
	Observable<Boolean> hasChanges();

	@Override
	default void destroy() {
		getProperties().forEach(RxProperty::destroy);
	}

	@Override
	default void reset() {
		getProperties().forEach(RxProperty::reset);
	}
}
