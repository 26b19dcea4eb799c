/*
 * Reads and writes one ModalityItemSet of action descriptors per modality, leaving where they are
 * kept, and how, to the implementation.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

/**
 * The radial menu actions of each modality.
 */
public interface ModalityActionStore {

	ModalityItemSet<ActionDescriptor> getActions(LogicalModality modality);

	void setActions(LogicalModality modality, ModalityItemSet<ActionDescriptor> actions);

}
