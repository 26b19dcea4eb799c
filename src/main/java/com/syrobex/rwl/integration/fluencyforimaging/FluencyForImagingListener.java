/*
 * Callbacks for report and accession events coming from the Fluency client.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;

public interface FluencyForImagingListener {
	void reportClosed(FluencyDictation fluencyDictation, FluencyReportStatus type);

	void reportOpened(FluencyDictation fluencyDictation);

	void accessionNumberAdded(String accession, FluencyDictation fluencyDictation);

	void accessionNumberRemoved(String accession, FluencyDictation fluencyDictation);
}
