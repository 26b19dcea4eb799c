/*
 * Reacts to changes of the long-term caching checkbox. Ticking it asks for confirmation in an
 * OK/Cancel warning dialog and keeps the tick only on OK, while unticking is applied directly;
 * both paths end in setCachingSelected.
 */
package Viewer.Preferences;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class CachingItemListener implements ItemListener
{
	final LocalStoragePreferencePane pane;

	CachingItemListener(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// setCachingSelected raises this flag while it sets the checkbox itself, so the listener
		// ignores its own programmatic change and the dialog is not shown again.
		if (pane.suppressItemEvents)
		{
			return;
		}

		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			String title = PreferencesLocalization.getMessage(
				"LocalStoragePreferencePane.UseLongTermDiskCaching.Dialog.Title");
			String text = PreferencesLocalization.getMessage(
				"LocalStoragePreferencePane.UseLongTermDiskCachingConfirmation.Text") + "\n";
			int option = MultiMonitorOptionDialog.showOptionDialog(
				SwingUtilities.getRoot(pane), text, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
			pane.setCachingSelected(option == JOptionPane.OK_OPTION);
		}
		else
		{
			// Only deselection reaches this branch, so false is passed here.
			pane.setCachingSelected(e.getStateChange() == ItemEvent.SELECTED);
		}
	}
}
