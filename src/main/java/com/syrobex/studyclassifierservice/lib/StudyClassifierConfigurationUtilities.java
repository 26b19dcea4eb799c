/*
 * Builds a StudyClassifierConfiguration by asking the study classifier service for its three
 * lists. It first requires the factory to support VERSION_1, then obtains a client from the
 * factory, makes the three calls and copies each returned list into an ImmutableList.
 */
package com.syrobex.studyclassifierservice.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public class StudyClassifierConfigurationUtilities {

    public static StudyClassifierConfiguration buildStudyClassifierConfiguration(
            final StudyClassifierServiceFactory factory) throws ServiceException {

        // Fails fast with IllegalStateException and this message when VERSION_1 is absent, before
        // any client is created or any call is made.
        Preconditions.checkState(factory.supportsVersion(StudyClassifierServiceFactory.SupportedVersion.VERSION_1),
                                 "The PACS does not support study classifier");

        // The three queries below all go through this one client. A ServiceException from any of
        // them propagates to the caller, and no configuration is returned.
        final StudyClassifierServices1 studyClasifffierService = factory.getService1();
        final List<UniformStudyDescriptor> uniformStudyDescriptors = studyClasifffierService.getListOfConfiguredProperties();
        final List<String> normalizedBodyParts = studyClasifffierService.getNormalizedBodyParts();
        final List<String> normalizedDetails = studyClasifffierService.getNormalizedDetails();

        // ImmutableList.copyOf throws NullPointerException if a returned list is null or contains
        // a null element.
        return new StudyClassifierConfiguration(ImmutableList.copyOf(uniformStudyDescriptors),
                                                ImmutableList.copyOf(normalizedBodyParts),
                                                ImmutableList.copyOf(normalizedDetails));
    }
}
