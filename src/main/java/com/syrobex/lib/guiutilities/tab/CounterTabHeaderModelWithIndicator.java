/*
 * Counter model that also stores an indicator flag, which is set together with the counter.
 */
package com.syrobex.lib.guiutilities.tab;

public class CounterTabHeaderModelWithIndicator extends CounterTabHeaderModel {

	private boolean mHasIndicator;

	public CounterTabHeaderModelWithIndicator(String prefix) {
		super(prefix);
	}

	public void updateCounterAndIndicator(String counterValue, boolean hasIndicator) {
		mHasIndicator = hasIndicator;
		setCounterValue(counterValue);
		// Fires a change event after both values are stored.
		fireModelChanged();
	}
	
	public boolean hasIndicator() {
		return mHasIndicator;
	}
}
