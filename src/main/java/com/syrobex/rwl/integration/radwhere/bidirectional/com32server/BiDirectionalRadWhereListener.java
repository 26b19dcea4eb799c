/*
 * Declares callbacks for RadWhere session and report events in which the item ids arrive already
 * wrapped as a ThirdPartyDictation, unlike the raw strings of Com32BiDirectionalRadWhereListener.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.syrobex.rwl.integration.ThirdPartyDictation;

public interface BiDirectionalRadWhereListener {
	void userLoggedIn(String userName);

	void userLoggedOut(String userName);

	void reportOpened(String userName, ThirdPartyDictation itemIds, int nOrientation,
		Boolean nReading, String station, String reportId);

	void reportClosed(String userName, ThirdPartyDictation itemIds, int nOrientation,
		Boolean signed, String station, String reportId, Integer completionStatus);

	void accessionNumbersChanged(ThirdPartyDictation dictation);

	void terminated();
}
