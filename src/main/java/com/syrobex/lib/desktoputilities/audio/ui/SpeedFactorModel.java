/*
 * Holds one reactive float property, the playback speed factor, which starts at 1.0 (normal speed)
 * and is read through getSpeedFactor.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;

public class SpeedFactorModel extends AbstractRxModel {

	private static final float NORMAL_SPEED_FACTOR = 1.0f;

	/**
	 * The id is static, so every model instance registers its own property under the same key.
	 */
	private static final RxPropertyId<Float> PLAYBACK_SPEED_FACTOR = RxPropertyId.newId();


	public SpeedFactorModel() {
		super();
		registerProperty(PLAYBACK_SPEED_FACTOR, new RxPropertyImpl<>(NORMAL_SPEED_FACTOR));
	}

	public RxProperty<Float> getSpeedFactor() {
		return getProperty(PLAYBACK_SPEED_FACTOR);
	}
}
