/*
 * Holds the de-identification flag in one mutable boolean property that starts false, and traces
 * every value it emits for debugging. Callers can read the flag, subscribe to changes, or set it
 * through the returned property. Destroying the manager destroys the property.
 */
package com.syrobex.lib.desktoputilities.deidentification;

import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.function.Consumer;

import rx.Subscription;

public class DeIdentificationManagerImpl implements DeIdentificationManager {

    private final RxProperty<Boolean> mDeIdentify = new RxPropertyImpl<>(false);

    public static final String ENABLE_DE_IDENTIFY_PROPERTY_ID = "enableDeIdentify";

    public DeIdentificationManagerImpl() {
        mDeIdentify.getObservable().subscribe(
                enabled -> DebugUtilities.printTrace(DeIdentificationManagerImpl.class.getSimpleName() + ": De-Identification enabled[" + enabled + "]"));
    }

    @Override
    public void destroy() {
        mDeIdentify.destroy();
    }

    @Override
    public Boolean isDeIdentified() {
        return mDeIdentify.getValue();
    }

    @Override
    public Subscription onChange(Consumer<Boolean> deIdentifyConsumer) {
        // Stream errors are logged here instead of reaching the consumer. The caller unsubscribes
        // the returned Subscription to stop delivery.
        return mDeIdentify.getObservable().subscribe((Boolean deIdentifyValue) -> deIdentifyConsumer.accept(deIdentifyValue),
                (Throwable throwable) -> DebugUtilities.printException("De-Identification stream error", throwable));
    }

    @Override
    public RxProperty<Boolean> getDeIdentifyProperty() {
        return mDeIdentify;
    }
}
