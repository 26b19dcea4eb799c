/*
 * Singleton launcher that hands the file to RuntimeUtilities.openFile. Any exception that call
 * throws reaches the caller unchanged.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.syrobex.tools.lib.RuntimeUtilities;

import java.io.File;

/**
 * Launches files through the operating system's file associations.
 */
enum DefaultSystemFileLauncher implements FileLauncher {
	INSTANCE;

	@Override
	public void launch(File file) throws Exception {
		RuntimeUtilities.openFile(file);
	}
}
