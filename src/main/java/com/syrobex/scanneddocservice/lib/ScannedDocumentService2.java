/*
 * Extends the query and fetch operations of ScannedDocumentService1 with convertAndFetch. That
 * method takes a file id, a list of content type strings and conversion parameters, and returns
 * the converted result as an InputStream.
 */
package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.io.InputStream;
import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceScannedDocuments)
public interface ScannedDocumentService2 extends ScannedDocumentService1 {
    InputStream convertAndFetch(ScannedFileId fileId, List<String> contentTypes, ScannedDocumentConversionParameters parameters) throws ServiceException;
}
