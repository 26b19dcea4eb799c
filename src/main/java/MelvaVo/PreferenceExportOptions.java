/*
 * Export options that persist the report flag and the export folder in the preference node, on top
 * of the shared flags in AbstractExportOptions. The folder falls back to the platform's default
 * user directory when nothing is stored. The report flag reads as false on macOS whatever value is
 * stored.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;
import java.util.function.Supplier;

import javax.swing.filechooser.FileSystemView;

public class PreferenceExportOptions extends AbstractExportOptions {

	private static final String INCLUDE_MELVAVO_KEY = "includeMelvaVo";
	private static final String EXPORT_DIRECTORY_KEY = "exportDirectory";
	/**
	 * Resolved once, when the class loads, through Swing's FileSystemView, and shared by every
	 * instance.
	 */
	private static final String DEFAULT_EXPORT_DIRECTORY = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();

	public PreferenceExportOptions(boolean includeSeriesDate, boolean includeViewer,
			Supplier<PreferenceNodeManager> preferenceNodeManager) {
		this(includeSeriesDate, includeViewer, preferenceNodeManager, false);
	}

	public PreferenceExportOptions(boolean includeSeriesDate, boolean includeViewer,
			Supplier<PreferenceNodeManager> preferenceNodeManager, boolean includeImages) {
		super(includeSeriesDate, includeViewer, preferenceNodeManager, includeImages);
	}

	@Override
	public boolean isIncludeReports() {
		// On macOS the stored preference is ignored, although setIncludeReports still writes it.
		if (PlatformUtilities.isMacOSX()) {
			return false;
		}
		return getPreferenceNodeManager().getBoolean(INCLUDE_MELVAVO_KEY, false);
	}

	@Override
	public void setIncludeReports(boolean includeReports) {
		getPreferenceNodeManager().putBoolean(INCLUDE_MELVAVO_KEY, includeReports);
	}

	@Override
	public File getExportFolder() {
		String folderPath = getPreferenceNodeManager().get(EXPORT_DIRECTORY_KEY, DEFAULT_EXPORT_DIRECTORY);
		return new File(folderPath);
	}

	@Override
	public void setExportFolder(String folderPath) {
		PreferenceNodeManager pref = getPreferenceNodeManager();
		// The third argument is the value currently stored, or the default directory when none is
		// stored, read just before the new path is put.
		pref.put(EXPORT_DIRECTORY_KEY, folderPath, pref.get(EXPORT_DIRECTORY_KEY, DEFAULT_EXPORT_DIRECTORY));
	}
}
