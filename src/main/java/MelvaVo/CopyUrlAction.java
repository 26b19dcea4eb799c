/*
 * Swing action that copies the URL held by an EStorePanel to the system clipboard when triggered.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyUrlAction extends AbstractAction {

	final EStorePanel panel;

	CopyUrlAction(EStorePanel panel) {
		super("Copy E-STORE URL to clipboard");
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Reads the panel's url field at trigger time, so it copies whatever URL the panel holds
		// at that moment.
		GuiUtilities.copyToClipboard(panel.url);
	}

}
