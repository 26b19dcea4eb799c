package Viewer.Preferences;

import FileUtilities.FileOperations;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DataDirFileFilter extends FileFilter
{
	final LocalStoragePreferencePane pane;

	DataDirFileFilter(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public boolean accept(File f)
	{
		// When local storage is enabled, no subfolder of the temp dir is acceptable as the data dir
		if (pane.isStorageEnabled() && pane.isInTempDir(f.getAbsolutePath()))
		{
			return false;
		}
		// Outside that case, any directory that passes the OS-specific write check is accepted.
		return FileOperations.canWriteDirectoryOSSpecific(f);
	}

	@Override
	public String getDescription()
	{
		// The description follows the same storage-enabled switch as accept.
		if (pane.isStorageEnabled())
		{
			return PreferencesLocalization.getMessage(
				"LocalStoragePreferencePane.AddDataDirectory.Action1.Description");
		}
		return PreferencesLocalization.getMessage(
			"LocalStoragePreferencePane.AddDataDirectory.Action2.Description");
	}
}
