/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a service interface of the document server, called through the project's web service proxy (CdsWebService), which hands each
 * method on to the service implementation.
 */
package com.mmodal.cds.service.jobcontrol;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.annotation.CdsMethod;
import com.mmodal.cds.service.doc.CdsDocument;

public interface JobControl {

    @CdsMethod
    ObjectId getJobId(String externalId);

    @CdsMethod
    Job getJob(ObjectId jobId);

    @CdsMethod
    void saveEditedDocument(ObjectId jobId, CdsDocument document);

    @CdsMethod
    void finalizeJob(ObjectId jobId);
}
