/*
 * Single-method contract whose openDocument returns nothing and declares no checked exception, so
 * an implementation must handle or report its own failures.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;

/**
 * Opens the original file of a scanned document in the program the workstation associates with it.
 */
public interface OpenDocumentTask {

	void openDocument(ScannedFileInfo info, UserPromptInterface userPromptInterface);
}
