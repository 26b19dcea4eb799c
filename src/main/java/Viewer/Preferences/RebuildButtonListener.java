/*
 * Handles the rebuild button. It disables the button before asking the pane to rebuild, so
 * repeated clicks do not queue more rebuilds.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RebuildButtonListener implements ActionListener
{
	final LocalStoragePreferencePane pane;

	RebuildButtonListener(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		pane.rebuildDatabaseButton.setEnabled(false);
		pane.rebuildDatabase();
	}
}
