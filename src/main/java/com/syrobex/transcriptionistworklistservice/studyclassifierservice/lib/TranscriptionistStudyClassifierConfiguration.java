/*
 * Holds the three lists read from the study classifier service: uniform study descriptors,
 * normalized body parts and normalized details. Instances come from
 * TranscriptionistStudyClassifierConfigurationUtilities or from EMPTY_CONFIGURATION, and the
 * getters return the stored lists unchanged.
 */
package com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

public class TranscriptionistStudyClassifierConfiguration {

    /**
     * Three empty lists; because an ImmutableList can't change, this one instance can stand in
     * wherever no classifier data is at hand.
     */
    public static final TranscriptionistStudyClassifierConfiguration EMPTY_CONFIGURATION =
            new TranscriptionistStudyClassifierConfiguration(ImmutableList.of(), ImmutableList.of(), ImmutableList.of());

    private final ImmutableList<UniformStudyDescriptor> mUniformStudyDescriptors;
    private final ImmutableList<String> mNormalizedBodyParts;
    private final ImmutableList<String> mNormalizedDetails;

    /**
     * Stores the lists as given, with no null checks.
     */
    public TranscriptionistStudyClassifierConfiguration(ImmutableList<UniformStudyDescriptor> aUniformStudyDescriptors,
                                                        ImmutableList<String> aNormalizedBodyParts,
                                                        ImmutableList<String> aNormalizedDetails) {
        mUniformStudyDescriptors = aUniformStudyDescriptors;
        mNormalizedBodyParts = aNormalizedBodyParts;
        mNormalizedDetails = aNormalizedDetails;
    }

    public ImmutableList<UniformStudyDescriptor> getUniformStudyDescriptors() {
        return mUniformStudyDescriptors;
    }

    public ImmutableList<String> getNormalizedBodyParts() {
        return mNormalizedBodyParts;
    }

    public ImmutableList<String> getNormalizedDetails() {
        return mNormalizedDetails;
    }
}
