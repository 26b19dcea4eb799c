/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): makes documents for jobs.
 */
package com.mmodal.cds.service.doc;

import com.mmodal.cds.service.jobcontrol.Job;

public final class CdsDocumentTools {

    private CdsDocumentTools() {
    }

    /** A new, empty document for the job. */
    public static CdsDocument generateBlankDocument(Job job) {
        CdsDocument document = new CdsDocument();
        document.setObjectId(job.getObjectId());
        document.setContent("");
        return document;
    }
}
