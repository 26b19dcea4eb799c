package com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Remote API for version 1 of the study classifier. Each method is a call to the server and can
 * fail with ServiceException.
 */
public interface TranscriptionistStudyClassifierServices1 {

    /**
     * Gets a list of configured properties
     *
     * @return {List<UniformStudyDescriptor>} the list of configured properties
     */
    List<UniformStudyDescriptor> getListOfConfiguredProperties() throws ServiceException;

    /**
     * To get the list of Normalized body parts
     * @return The list of normalized body parts
     */
    List<String> getNormalizedBodyParts() throws ServiceException;

    /**
     * To get the list of Normalized details
     * @return The list of normalized details
     */
    List<String> getNormalizedDetails() throws ServiceException;
}
