package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.UniqueItem;

import java.util.Set;

public interface StepDefinition extends UniqueItem {

	/**
	 * @return a {@link Set} of {@link StepOption} for the step
	 */
	Set<StepOption> getOptions();

	/**
	 * True when the step holds any view whose chronology is not the current one.
	 */
	boolean hasPriors();

	/**
	 * @return the number of monitors in the layout for the step
	 */
	int getNumberOfMonitors();

	@Override
	int hashCode();

	@Override
	boolean equals(Object obj);

}
