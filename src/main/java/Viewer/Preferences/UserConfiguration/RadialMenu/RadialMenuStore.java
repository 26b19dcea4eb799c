package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

/**
 * saveConfiguration takes its modality from the configuration itself, not from a separate
 * argument.
 */
public interface RadialMenuStore {

	/**
	 * Returns the current radial menu configuration for the specified modality.
	 */
	ModalityItemSet<String> getConfiguration(LogicalModality modality);

	/**
	 * Saves the radial menu configuration for the specified modality.
	 */
	void saveConfiguration(ModalityItemSet<String> configuration);

	/**
	 * Removes the radial menu configuration for the specified modality.
	 */
	void removeConfiguration(LogicalModality modality);

}
