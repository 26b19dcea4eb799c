/*
 * Supplies the built-in mouse shortcut map for each modality and finds which button a default map
 * binds to a given action id. A static block fills one shared map and points every listed modality
 * at the same two-entry window-level map. getDefaultShortcuts reads that map and falls back to the
 * UNKNOWN entry with a warning. findShortcutForAction searches the map that getDefaultShortcuts
 * returns.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;
import java.util.Optional;

public class DefaultShortcuts {
	public static final String ZOOM_ACTION_ID = "ZOOM";

	/**
	 * Middle drag maps to window-level and middle click to buttonless stacking; ImmutableMap keeps
	 * this insertion order when iterated.
	 */
	private static final Map<MouseButton, String> WINDOW_LEVEL_DEFAULTS = ImmutableMap.of(
		MouseButton.MIDDLE_DRAG, "WINDOW-LEVEL",
		MouseButton.MIDDLE_CLICK, "BUTTONLESS_STACKING");
	private static final Map<LogicalModality, Map<MouseButton, String>> DEFAULTS_BY_MODALITY = Maps.newHashMap();

	/**
	 * Returns the button of the first entry, in map order, whose action id equals actionId.
	 * Example: "WINDOW-LEVEL" gives MIDDLE_DRAG; an id bound to no button, or null, gives empty.
	 */
	static Optional<MouseButton> findShortcutForAction(LogicalModality modality, String actionId) {
		// Find the (mouse button, actionId) entry with the action id actionId
		Optional<Map.Entry<MouseButton, String>> foundEntry = getDefaultShortcuts(modality).entrySet()
			.stream()
			.filter(e -> e.getValue()
			.equals(actionId))
			.findFirst();

		// Return the mouse button or Optional.empty.
		return foundEntry.isPresent() ? Optional.of(foundEntry.get().getKey()) : Optional.empty();
	}

	/**
	 * Modalities missing from the map, null included, get the UNKNOWN map after a warning.
	 */
	static ImmutableMap<MouseButton, String> getDefaultShortcuts(LogicalModality modality) {
		if (DEFAULTS_BY_MODALITY.containsKey(modality)) {
			return ImmutableMap.copyOf(DEFAULTS_BY_MODALITY.get(modality));
		}

		DebugUtilities.printWarning("There is no default configuration for modality " + modality + ". Return the default configuration."); //$NON-NLS-1$ //$NON-NLS-2$
		return ImmutableMap.copyOf(DEFAULTS_BY_MODALITY.get(LogicalModality.UNKNOWN));
	}

	static {
		// The UNKNOWN entry must stay, since getDefaultShortcuts falls back to it; without it
		// copyOf would receive null and throw.
		DEFAULTS_BY_MODALITY.put(LogicalModality.UNKNOWN, WINDOW_LEVEL_DEFAULTS);

		DEFAULTS_BY_MODALITY.put(LogicalModality.XRAY, WINDOW_LEVEL_DEFAULTS);

		DEFAULTS_BY_MODALITY.put(LogicalModality.OTHER, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.ENDOSCOPY, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.ANGIOGRAPHY, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.COMPUTED_TOMOGRAPHY, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.MAGNETIC_RESONANCE, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.POSITRON_EMISSION, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.ULTRASOUND, WINDOW_LEVEL_DEFAULTS);

		DEFAULTS_BY_MODALITY.put(LogicalModality.MAMMOGRAPHY, WINDOW_LEVEL_DEFAULTS);

		DEFAULTS_BY_MODALITY.put(LogicalModality.NUCLEAR_MEDICINE, WINDOW_LEVEL_DEFAULTS);

		DEFAULTS_BY_MODALITY.put(LogicalModality.FLUOROSCOPY, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.BONE_DENSITOMETRY, WINDOW_LEVEL_DEFAULTS);
		DEFAULTS_BY_MODALITY.put(LogicalModality.PANORAMIC_XRAY, WINDOW_LEVEL_DEFAULTS);
	}
}
