/*
 * Reads the study classifier setup from a PACS into one
 * TranscriptionistStudyClassifierConfiguration. The factory must already report version 1 support.
 * Then one service proxy is fetched, and three remote calls fill the descriptor, body part and
 * detail lists.
 */
package com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public class TranscriptionistStudyClassifierConfigurationUtilities {

    public static TranscriptionistStudyClassifierConfiguration buildStudyClassifierConfiguration(
            TranscriptionistStudyClassifierServiceFactory aStudyClassifierServiceFactory) throws ServiceException {

        // Throws IllegalStateException with this message when version 1 was not detected while the
        // factory was built, before any remote call is made.
        Preconditions.checkState(aStudyClassifierServiceFactory.supportsVersion(
                TranscriptionistStudyClassifierServiceFactory.SupportedVersion.VERSION_1),
            "The PACS does not support study classifier");

        TranscriptionistStudyClassifierServices1 studyClassifierService = aStudyClassifierServiceFactory.getService1();

        List<UniformStudyDescriptor> uniformStudyDescriptors =
                studyClassifierService.getListOfConfiguredProperties();

        List<String> normalizedBodyParts = studyClassifierService.getNormalizedBodyParts();
        List<String> normalizedDetails = studyClassifierService.getNormalizedDetails();
        // ImmutableList.copyOf copies each result, so later changes to the returned lists don't
        // reach the configuration; it throws NullPointerException on a null list or element.
        return new TranscriptionistStudyClassifierConfiguration(ImmutableList.copyOf(uniformStudyDescriptors),
                ImmutableList.copyOf(normalizedBodyParts), ImmutableList.copyOf(normalizedDetails));
    }
}
