/*
 * Extends the inherited API with queries for transcribed items, either all of them or by accession
 * number, and with a report lookup by a list of accession numbers.
 * TranscriptionistWorklistProtocol3 binds to this interface.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable({IntegrationTestingApi.WorklistServiceTranscriptionWorklist})
public interface TranscriptionistWorklistServices3 extends TranscriptionistWorklistServices2 {
   TranscriptionistQueryResult queryTranscribedItems() throws ServiceException;

   TranscriptionistQueryResult queryTranscribedByAccession(String accessionNumber) throws ServiceException;

   Report getReportByAccessions(List<String> accessionNumbers) throws ServiceException;
}
