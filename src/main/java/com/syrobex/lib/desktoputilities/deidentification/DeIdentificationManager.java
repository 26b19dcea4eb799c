/*
 * Exposes whether patient data is to be de-identified, as a readable flag, a change subscription
 * and the backing boolean property.
 */
package com.syrobex.lib.desktoputilities.deidentification;

import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.tools.lib.Destroyable;

import java.util.function.Consumer;

import rx.Subscription;

public interface DeIdentificationManager extends Destroyable {

	Boolean isDeIdentified();

	Subscription onChange(Consumer<Boolean> deIdentifyConsumer);

	RxProperty<Boolean> getDeIdentifyProperty();
}
