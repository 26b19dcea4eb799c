/*
 * Fixes the list of operations when it is built. It turns each operation's current action into a
 * button, in order, and gives them to the panel. reloadActions repeats this, and the panel
 * replaces all its old buttons with the new ones.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolOperation;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * The side bar of the realized protocol preview: a button for the action of each of its protocol
 * operations, in the order given.
 */
class RealizedProtocolPreviewSideBar {

	private final List<ProtocolOperation> mOperations;
	private final RealizedProtocolPreviewSideBarPanel mPanel;

	RealizedProtocolPreviewSideBar(final ProtocolOperation... operations) {
		// Arrays.asList wraps the varargs array and keeps its order. With no operations, the panel
		// starts empty.
		mOperations = Arrays.asList(operations);
		mPanel = new RealizedProtocolPreviewSideBarPanel(createButtons());
	}

	JComponent getComponent() {
		return mPanel.getComponent();
	}

	/**
	 * Builds the buttons again from the operations' current actions.
	 */
	void reloadActions() {
		mPanel.setComponents(createButtons());
	}

	private JComponent[] createButtons() {
		// Makes new buttons on every call; the old ones are dropped by the panel's removeAll.
		return mOperations.stream()
				.map(operation -> RealizedProtocolPreviewSideBarPanel.createSideBarButton(operation.getAction()))
				.toArray(JComponent[]::new);
	}
}
