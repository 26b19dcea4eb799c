/*
 * Callback with a single method, called with the Report that was retrieved.
 */
package com.syrobex.twl.totranscribe;

import com.syrobex.transcriptionistworklistservice.lib.Report;

/**
 * Receives the original report that a ReportRetriever fetched.
 */
public interface ReportRetrievedCallListener {

    void reportRetrieved(Report report);
}
