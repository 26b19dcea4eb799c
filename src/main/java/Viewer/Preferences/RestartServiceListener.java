/*
 * Handles the restart button. It disables the button, then starts an uncancellable controller for
 * a ServiceRestartWorker. The worker gets the pane's state label and restart button, and the
 * controller gets a localized message, a network icon and the window holding the button.
 */
package Viewer.Preferences;

import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.Icons;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class RestartServiceListener implements ActionListener
{
	final LocalStoragePreferencePane pane;

	RestartServiceListener(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public void actionPerformed (ActionEvent event)
	{
    	// Disabling first stops a second click from starting another restart while one is running.
    	pane.restartServiceButton.setEnabled(false);
    	Window owner = SwingUtilities.getWindowAncestor(pane.restartServiceButton);

    	WorkerController restartWorker = WorkerControllerUtilities.createUncancellableController(
    		new ServiceRestartWorker(pane.dicomServiceStateLabel, pane.restartServiceButton),
			owner, Icons.getIcon("network-connect.png"), PreferencesLocalization
			.getMessage("LocalStoragePreferencePane.RestartingDicomService.Dialog.Message"));
    	restartWorker.start();
	}
}
