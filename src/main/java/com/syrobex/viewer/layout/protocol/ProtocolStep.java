/*
 * Describes one protocol step: the monitors it spans, its logical index, its monitor layouts and a
 * predicate for matching steps.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.List;
import java.util.function.Predicate;

public interface ProtocolStep extends UniqueItem {

	int getNumberOfMonitors();

	int getLogicalStepIndex();

	Predicate<ProtocolStep> getStepMatchPredicate();

	List<MonitorLayout> getMonitorLayouts();

	@Override
	default boolean isReadOnly() {
		return true; // ProtocolSteps are never edited
	}

	@Override
	int hashCode();

	@Override
	boolean equals(Object obj);

}
