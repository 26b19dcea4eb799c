/*
 * Static helpers decide whether step definitions, or whole sequence protocols, are supported, and
 * whether a step uses a given view definition. Only a BasicStepDefinition can be unsupported,
 * through its step's flag; every other StepDefinition type counts as supported. The enum has the
 * single value INSTANCE, and all of its members are static.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.Collection;
import java.util.UUID;

public enum StepDefinitionUtils {
	INSTANCE;

	public static final int DEFAULT_NUMBER_OF_MONITORS = 2;

	public static boolean isSupported(final SequenceProtocolDefinition protocolDefinition) {
		// A protocol is supported only if every comparison step and every regular step is
		// supported; && skips the regular steps once a comparison step fails.
		return isSupported(protocolDefinition.getComparisonSteps())
				&& isSupported(protocolDefinition.getSteps());
	}

	/**
	 * An empty collection returns true.
	 */
	public static boolean isSupported(final Collection<StepDefinition> stepDefinitions) {
		for (StepDefinition stepDefinition : stepDefinitions) {
			if (!isSupported(stepDefinition)) {
				return false;
			}
		}

		return true;
	}

	public static boolean isSupported(final StepDefinition stepDefinition) {
		if (stepDefinition instanceof BasicStepDefinition) {
			return ((BasicStepDefinition) stepDefinition).getStep().isSupported();
		}

		return true;
	}

	/**
	 * Wraps isSupported as a Guava Predicate so step definitions can be filtered by it.
	 */
	public static Predicate<StepDefinition> getIsSupportedStepDefinitionPredicate() {
		return new Predicate<StepDefinition>() {
			@Override
			public boolean apply(final StepDefinition definition) {
				return isSupported(definition);
			}
		};
	}

	public static boolean referencesView(final StepDefinition stepDefinition,
			final UUID viewDefinitionId) {

		if (!isSupported(stepDefinition)) {
			return false;
		}

		// Only basic steps have monitor layouts to search, so any other definition type never
		// references a view.
		if (!(stepDefinition instanceof BasicStepDefinition)) {
			return false;
		}

		BasicProtocolStep step = ((BasicStepDefinition) stepDefinition).getStep();
		for (MonitorLayout layout : step.getMonitorLayouts()) {
			for (ViewDescription viewDescription : layout.getViewDescriptions()) {
				// Compares the id of the view that OverrideViewDescription.extractOriginalView
				// yields, not the id of the layout's own description.
				if (viewDefinitionId.equals(OverrideViewDescription
						.extractOriginalView(viewDescription).getUniqueId())) {
					return true;
				}
				// Backup views of each shown view are searched too, so a step that uses the view
				// only as a backup still counts.
				for (ViewDescription backupView : step.getBackupViews(viewDescription)) {
					if (viewDefinitionId.equals(OverrideViewDescription
							.extractOriginalView(backupView).getUniqueId())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
