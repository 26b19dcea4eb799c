/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a service interface of the document server, called through the project's web service proxy (CdsWebService), which hands each
 * method on to the service implementation.
 */
package com.mmodal.cds.service.roles;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.annotation.CdsMethod;

public interface AuthorSet {

    @CdsMethod
    AuthorProfile getAuthorProfileForExternalId(String externalId);

    @CdsMethod
    ObjectId saveAuthorProfile(AuthorProfile profile);

    @CdsMethod
    AuthorDescriptor[] listContent();
}
