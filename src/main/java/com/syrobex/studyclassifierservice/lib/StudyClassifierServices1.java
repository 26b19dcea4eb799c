/*
 * Remote interface of the study classifier service. It has three calls, returning the configured
 * uniform study descriptors, the normalized body parts and the normalized details, and each may
 * throw ServiceException.
 */
package com.syrobex.studyclassifierservice.lib;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface StudyClassifierServices1 {

    List<UniformStudyDescriptor> getListOfConfiguredProperties() throws ServiceException;

    List<String> getNormalizedBodyParts() throws ServiceException;

    List<String> getNormalizedDetails() throws ServiceException;
}
