/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): what an author set lists of an author.
 */
package com.mmodal.cds.service.roles;

import com.mmodal.cds.ObjectId;

public interface AuthorDescriptor {

    String getDescription();

    String getExternalId();

    ObjectId getObjectId();
}
