/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a service interface of the document server, called through the project's web service proxy (CdsWebService), which hands each
 * method on to the service implementation.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.annotation.CdsMethod;
import com.mmodal.cds.service.vocab.CodedValue;

public interface DocumentModelRepository {

    @CdsMethod
    CodedValue[] listAvailableWorktypes();

    @CdsMethod
    CodedValue[] listWorktypes();

    @CdsMethod
    String getCheckSum();
}
