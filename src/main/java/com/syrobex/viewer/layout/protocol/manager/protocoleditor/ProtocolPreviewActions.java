/*
 * Supplies the Swing actions that the preview action panel turns into buttons: per mode, the first
 * three or the next three, plus the last three.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import javax.swing.Action;

public interface ProtocolPreviewActions {
	Action getNewStepAction();

	Action getDuplicateStepAction();

	Action getEditStepAction();

	Action getCadAction();

	Action getQuadrantAction();

	Action getChestwallAction();

	Action getMoveLeftAction();

	Action getMoveRightAction();

	Action getDeleteAction();
}
