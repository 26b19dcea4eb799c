/*
 * A package-private contract for fetching one scanned file into a ScannedDoc. A failure reaches
 * the caller as an IOException, or as a ServiceException for an error from the service.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;

import java.io.IOException;

/**
 * Downloads one scanned file and turns it into a displayable ScannedDoc.
 */
interface ScannedDocumentFetcher {

    ScannedDoc fetch(ScannedFileInfo scannedFileInfo) throws IOException, ServiceException;
}
