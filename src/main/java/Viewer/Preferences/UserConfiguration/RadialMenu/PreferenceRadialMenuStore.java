/*
 * Persists radial menu item codes for each modality in a child preference node named "RadialMenu",
 * storing each modality's list under that modality's code. Reads pass the built-in list from
 * RadialMenuDefaults as the fallback. Saving first reads the current list and hands it to
 * setStringList along with the new one. Removal deletes only that modality's key.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.LinkedHashSet;
import java.util.List;

public class PreferenceRadialMenuStore implements RadialMenuStore {

	private final PreferenceNodeInterface preferenceNode;

	public PreferenceRadialMenuStore(PreferenceNodeInterface parent) {
		Preconditions.checkNotNull(parent);
		// Every read, write and removal in this class goes through this one child node, keyed by
		// modality code.
		this.preferenceNode = parent.preferenceNodeInterface("RadialMenu");
	}

	@Override public ModalityItemSet<String> getConfiguration(LogicalModality modality) {
		Preconditions.checkNotNull(modality);
		List<String> codes = PreferenceNodeUtilities.getStringList(
				this.preferenceNode,
				modality.getModalityCode(),
				Lists.newArrayList(RadialMenuDefaults.getDefaults(modality).getItems()));

		// The stored or fallback codes are wrapped in a new set tagged with the requested
		// modality.
		return ModalityItemSet.create(modality).addAll(codes);
	}

	@Override public void saveConfiguration(ModalityItemSet<String> configuration) {
		Preconditions.checkNotNull(configuration);
		DebugUtilities.printTrace("Save radial menu configuration: " + configuration);
		// This is the list now held for the modality, or the built-in defaults when none is
		// stored, as read through getConfiguration; it becomes the last argument of setStringList.
		LinkedHashSet<String> defaults = getConfiguration(configuration.getModality()).getItems();
		PreferenceNodeUtilities.setStringList(
				this.preferenceNode,
				configuration.getModality().getModalityCode(),
				Lists.newArrayList(configuration.getItems()),
				Lists.newArrayList(defaults));
	}

	@Override public void removeConfiguration(LogicalModality modality) {
		Preconditions.checkNotNull(modality);
		DebugUtilities.printTrace("Remove radial menu configuration for modality[" + modality.getModalityCode() + "]");
		// Only the key for this modality's code is removed; a later getConfiguration call still
		// passes RadialMenuDefaults as its fallback.
		this.preferenceNode.remove(modality.getModalityCode());
	}

}
