/*
 * Package-private contract, and an implementation may report any failure as an exception.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import java.io.File;

/**
 * Opens a local file with the program the system associates with it.
 */
interface FileLauncher {

	void launch(File file) throws Exception;
}
