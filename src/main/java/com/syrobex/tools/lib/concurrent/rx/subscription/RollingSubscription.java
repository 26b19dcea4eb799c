/*
 * Holds one replaceable rx Subscription in an atomic reference. set swaps the new one in and
 * cancels the one it replaced, while unsubscribe and isUnsubscribed act on whichever subscription
 * is current.
 */
package com.syrobex.tools.lib.concurrent.rx.subscription;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * {@link Subscription} that will allow to replace the subscription.
 * 
 */
public class RollingSubscription implements Subscription {

    private final AtomicReference<Optional<Subscription>> mSubscription = new AtomicReference<>(Optional.empty());

    @Override
    public void unsubscribe() {
        mSubscription.get().ifPresent(s -> s.unsubscribe());
    }

    @Override
    public boolean isUnsubscribed() {
        // Before any set call there is nothing to check, so this reports false; unsubscribe
        // likewise does nothing then.
        return mSubscription.get().map(s -> s.isUnsubscribed()).orElse(false).booleanValue();
    }

    /**
     * Replaces current subscription with the other one.
     */
    public void set(Subscription other) {
        // The swap is atomic. If the replaced subscription was already unsubscribed, the rolling
        // one counts as closed, so the incoming subscription is cancelled at once instead of the
        // old one.
        mSubscription.getAndSet(Optional.of(other)).ifPresent(s -> unsubscribe(s, other));
    }

    private static void unsubscribe(Subscription current, Subscription other) {
        if (current.isUnsubscribed()) {
            other.unsubscribe();
        } else {
            current.unsubscribe();
        }
    }
}
