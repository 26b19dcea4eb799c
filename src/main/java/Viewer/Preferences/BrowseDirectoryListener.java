/*
 * Opens a directory chooser for the pane's browse button. It starts from the path shown in the
 * data directory label and is limited by the given filter; the chosen directory's absolute path
 * goes back through updateDataDirDisplay.
 */
package Viewer.Preferences;

import GuiUtilities.Util.EnhancedJFileChooser;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

class BrowseDirectoryListener implements ActionListener
{
	final FileFilter filter;
	final LocalStoragePreferencePane pane;

	BrowseDirectoryListener(LocalStoragePreferencePane pane, FileFilter filter)
	{
		this.pane = pane;
		this.filter = filter;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Window frame = SwingUtilities.getWindowAncestor(pane);
		String dir = pane.dataDirLabel.getText();
		File chosenFile = EnhancedJFileChooser.chooseDirectory(frame,
				dir, filter);
		// A null result leaves the displayed directory and every control that depends on it
		// unchanged.
		if (chosenFile != null)
		{
			pane.updateDataDirDisplay(chosenFile.getAbsolutePath());
		}
	}
}
