/*
 * Turns the store's id strings into descriptors on read, and descriptors back into ids on write,
 * with ModalityItemSet keeping the order both ways. Filtering happens only on read, so an id
 * dropped there also leaves the store the next time setActions saves that modality.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import MelvaVo.PatientMenuBuilder;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;

import java.util.List;

/**
 * Reads and writes the action ids of a RadialMenuStore, looking the actions up in the registry;
 * the patient menu, which is no registered action, has its own descriptor. Ids that the registry
 * does not hold, and actions without an icon, which the menu cannot show, are left out.
 */
public class RegistryModalityActionStore implements ModalityActionStore {

	private final ActionRegistry registry;
	private final RadialMenuStore store;

	public RegistryModalityActionStore(ActionRegistry registry, RadialMenuStore store) {
		this.registry = Preconditions.checkNotNull(registry);
		this.store = Preconditions.checkNotNull(store);
	}

	@Override public ModalityItemSet<ActionDescriptor> getActions(LogicalModality modality) {
		List<ActionDescriptor> actions = Lists.newArrayList();
		for (String actionId : this.store.getConfiguration(modality).getItems()) {
			ActionDescriptor descriptor = null;
			// The patient menu id is checked first, so it resolves to its own descriptor even
			// though the registry does not hold it.
			if (actionId.equals(PatientMenuBuilder.patientMenuDescriptor.getActionId())) {
				descriptor = PatientMenuBuilder.patientMenuDescriptor;
			} else if (this.registry.isRegistered(actionId)) {
				descriptor = this.registry.getActionDescriptor(actionId);
			}
			// An id the registry lacks leaves descriptor null and is skipped, as is a descriptor
			// whose icon Optional is empty.
			if (descriptor != null && descriptor.getIcon().isPresent()) {
				actions.add(descriptor);
			}
		}
		// Passing the list through addAll keeps only the first of any equal descriptors.
		return ModalityItemSet.<ActionDescriptor>create(modality).addAll(actions);
	}

	@Override public void setActions(LogicalModality modality, ModalityItemSet<ActionDescriptor> actions) {
		List<String> actionIds = Lists.newArrayList();
		// getItems returns the descriptors in menu order, so the ids are saved in that order.
		for (ActionDescriptor descriptor : actions.getItems()) {
			actionIds.add(descriptor.getActionId());
		}
		// Typing create with String lets the chain end as a set of id strings for the store.
		this.store.saveConfiguration(ModalityItemSet.<String>create(modality).addAll(actionIds));
	}

}
