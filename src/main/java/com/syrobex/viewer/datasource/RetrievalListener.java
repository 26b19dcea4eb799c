/*
 * Receives RetrievalEvent notifications from StudyRetrievalQueue, which holds listeners only
 * weakly.
 */
package com.syrobex.viewer.datasource;

public interface RetrievalListener {
	void onRetrievalEvent(RetrievalEvent e);
}
