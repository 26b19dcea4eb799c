/*
 * Tab header model whose counter is the sum of its child models' counters and whose indicator is
 * on when any child's indicator is. A listener on every child recomputes both values whenever that
 * child changes; until then the counter stays blank.
 */
package com.syrobex.lib.guiutilities.tab;

import StringUtilities.StringCheck;

import java.util.Collection;

public class CompositeCounterTabHeaderModelWithIndicator extends CounterTabHeaderModelWithIndicator {

	private final Collection<CounterTabHeaderModelWithIndicator> mModels;

	public CompositeCounterTabHeaderModelWithIndicator(String title, Collection<CounterTabHeaderModelWithIndicator> models) {
		super(title);
		mModels = models;
		for (final CounterTabHeaderModelWithIndicator model : models) {
			model.addModelListener(new TabHeaderModel.TabHeaderModelListener() {
				@Override
				public void modelChanged() {
					updateCounterAndIndicator(computeCounter(), computeIndicator());
				}
			});
		}
	}
	
	final boolean computeIndicator() {
		for (CounterTabHeaderModelWithIndicator model : mModels) {
			if (model.hasIndicator()) {
				return true;
			}
		}
		return false;
	}
	
	final String computeCounter() {
		int count = 0;
		for (final CounterTabHeaderModelWithIndicator model : mModels) {
			count += getCounterValueAsInt(model);
		}
		return Integer.toString(count);
	}
	
	/**
	 * Blank or non-numeric counters count as zero, so children showing "3", "" and "x" sum to "3".
	 */
	private static int getCounterValueAsInt(CounterTabHeaderModelWithIndicator model) {
		String counterValue = model.getCounterValue();
		if (StringCheck.isStringBlank(counterValue)) {
			return 0;
		}
		
		try {
			return Integer.parseInt(counterValue);
		} catch(NumberFormatException nfex) {
			return 0;
		}
	}
}
