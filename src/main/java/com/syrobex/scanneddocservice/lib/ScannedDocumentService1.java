package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Version-1 remote API, returned by ScannedDocumentClient proxies. Every operation can fail with
 * ServiceException.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceScannedDocuments)
public interface ScannedDocumentService1 {

    /**
     * Query by order.
     * @param uniqueOrderId The order id against which the query is to be made.
     * @param aeTitle AE title of the data source
     */
    ScannedDocumentQueryResult queryByOrder(final String uniqueOrderId, final String aeTitle) throws ServiceException;

    /**
     * Returns the desired scanned file, as described in the scanned file id.
     */
    ScannedFileContent fetch(final ScannedFileId fileId) throws ServiceException;
}
