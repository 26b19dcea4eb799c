/*
 * Base model that keeps its properties in an RxPropertyMap keyed by RxPropertyId and folds each
 * property's change flag into one model-wide flag. Subclasses call registerProperty once per
 * property. Each registration rebuilds a combineLatest over every property registered so far and
 * pipes the result into mHasChanges, which hasChanges exposes. destroy first tears down that pipe,
 * then the flag, then each registered property.
 */
package com.syrobex.lib.guiutilities.rx.model;

import com.google.common.collect.ImmutableCollection;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyMap;
import com.syrobex.tools.lib.concurrent.rx.subscription.RollingSubscription;

import java.util.Arrays;
import java.util.stream.Collectors;

import rx.Observable;
import rx.Subscription;

public abstract class AbstractRxModel implements RxModel {

	private final RxPropertyMap mProperties;
	/**
	 * This flag is not stored in mProperties, so the interface's default destroy and reset never
	 * reach it, and destroy completes it explicitly.
	 */
	private final RxProperty<Boolean> mHasChanges;
	private final RollingSubscription mSubscription;

	public AbstractRxModel() {
		mProperties = new RxPropertyMap();
		mHasChanges = new RxPropertyImpl<>(false);
		mSubscription = new RollingSubscription();
	}

	@Override
	public void destroy() {
		// Stopping the combined stream first keeps it from feeding mHasChanges after that flag is
		// destroyed.
		mSubscription.unsubscribe();
		mHasChanges.destroy();
		RxModel.super.destroy();
	}

	@Override
	public ImmutableCollection<RxProperty<?>> getProperties() {
		return mProperties.getProperties();
	}

	@Override
	public Observable<Boolean> hasChanges() {
		return mHasChanges.getObservable().distinctUntilChanged();
	}

	protected <T> void registerProperty(RxPropertyId<T> propertyId, RxProperty<T> property) {
		mProperties.putProperty(propertyId, property);
		mSubscription.set(updateHasChanges());
	}

	private Subscription updateHasChanges() {
		Observable<Boolean> observable = Observable.combineLatest(getProperties().stream()
			.map(RxProperty::hasChanges)
			.collect(Collectors.toList()), AbstractRxModel::checkForAnyChanges);
		return mHasChanges.pipeFrom(observable);
	}

	/**
	 * Returns true if any combined flag is true, e.g. [false, true, false] gives true; each
	 * element must be a Boolean or the cast throws.
	 */
	private static Boolean checkForAnyChanges(Object... results) {
		return Arrays.stream(results).map(b -> (Boolean) b).anyMatch(b -> b);
	}

	protected <T> RxProperty<T> getProperty(RxPropertyId<T> propertyId) {
		return mProperties.getProperty(propertyId);
	}
}
