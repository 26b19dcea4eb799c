/*
 * Swing action behind the download button of the unsupported-format page. Its label is a localized
 * prefix followed by the quoted file name. Triggering it logs the request and opens the page's raw
 * file through the renderer's open-document task, using the renderer's dialog interface for
 * prompts.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DownloadAction extends AbstractAction {
	
	final NotSupportedDocumentPageRenderer renderer;
	final ScannedDocumentPageModel pageModel;
	
	DownloadAction(NotSupportedDocumentPageRenderer renderer, ScannedDocumentPageModel pageModel) {
		this.renderer = renderer;
		this.pageModel = pageModel;
		String fileName = pageModel.getScannedFileInfo().getFileName();
		
		// For example, a file scan.tiff gives the prefix, a space and "scan.tiff" in quotes.
		putValue(NAME, ScannedDocLocalization.getString("NotSupportedDocumentPageRenderer.Download.Button.Name")+" \""+fileName+"\"");
		putValue(SMALL_ICON, GuiCache.loadImage("download.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DebugUtilities.printTrace("ScannedDoc: User requested to open raw document "+pageModel.getScannedFileInfo());
		renderer.mOpenDocumentTask.openDocument(pageModel.getScannedFileInfo(), renderer.mDialogInterface);
	}

}
