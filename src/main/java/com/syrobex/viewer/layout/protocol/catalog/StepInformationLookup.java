/*
 * Supplies per-step display data: metadata, an unknown-step check, an optional detail pane, and a
 * category tree built from steps grouped by access type, optionally including inactive ones, plus
 * a preferred top category.
 */
package com.syrobex.viewer.layout.protocol.catalog;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;

import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;

public interface StepInformationLookup<C extends Category> {
	public StepMetadata getStepMetadata(final StepDefinition step);

	public StepCatalog<C> getStepCatalog(final Map<AccessType, Collection<StepDefinition>> stepsByAccessType, final boolean includeInactive);

	public boolean isUnknown(final StepDefinition step);

	/**
	 * @return the detail pane, or null if there is no detail pane
	 */
	public JComponent getStepDetailPane(final StepDefinition step);

	public C getPreferredSelectedTopCategory();
}
