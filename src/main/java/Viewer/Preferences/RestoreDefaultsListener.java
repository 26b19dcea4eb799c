/*
 * Forwards clicks on the pane's restore-defaults button to restoreDefaults.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreDefaultsListener implements ActionListener
{
	final LocalStoragePreferencePane pane;

	RestoreDefaultsListener(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events from any other source are ignored.
		if (e.getSource() != pane.restoreDefaultsButton)
		{
			return;
		}
		pane.restoreDefaults();
	}
}
