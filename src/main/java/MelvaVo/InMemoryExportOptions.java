/*
 * Export options that hold the export folder only in memory and report reports as always included,
 * with every other flag coming from AbstractExportOptions.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.io.File;
import java.util.function.Supplier;

public class InMemoryExportOptions extends AbstractExportOptions {

	private String path;

	public InMemoryExportOptions(boolean includeSeriesDate, boolean includeViewer,
			Supplier<PreferenceNodeManager> preferenceNodeManager) {
		this(includeSeriesDate, includeViewer, preferenceNodeManager, false);
	}

	public InMemoryExportOptions(boolean includeSeriesDate, boolean includeViewer,
			Supplier<PreferenceNodeManager> preferenceNodeManager, boolean includeImages) {
		super(includeSeriesDate, includeViewer, preferenceNodeManager, includeImages);
	}

	@Override
	public boolean isIncludeReports() {
		return true;
	}

	/**
	 * The argument is discarded, so isIncludeReports keeps returning true.
	 */
	@Override
	public void setIncludeReports(boolean includeReports) {
		// ignore
	}

	@Override
	public File getExportFolder() {
		// When StringCheck.isStringBlank accepts the stored path, null is returned instead of a
		// File, so callers must handle a missing folder.
		if (StringCheck.isStringBlank(this.path)) {
			return null;
		}

		return new File(this.path);
	}

	@Override
	public void setExportFolder(String folderPath) {
		this.path = folderPath;
	}
}
