/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a service interface of the document server, called through the project's web service proxy (CdsWebService), which hands each
 * method on to the service implementation.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.annotation.CdsMethod;

public interface NormalTextRepository {

    @CdsMethod
    NormalTextDescriptor[] listContent();

    @CdsMethod
    NormalText getNormalText(ObjectId id);

    @CdsMethod
    NormalText getNamedNormalText(String name);

    @CdsMethod
    ObjectId saveNormalText(NormalText normalText);

    @CdsMethod
    void deleteNormalText(ObjectId id);
}
