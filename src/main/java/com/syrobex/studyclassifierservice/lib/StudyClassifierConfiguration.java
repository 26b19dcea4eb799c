package com.syrobex.studyclassifierservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import java.util.Objects;

/**
 * Immutable holder for study classifier settings: uniform study descriptors, normalized body parts
 * and normalized details. All three are stored as ImmutableList and returned as they are, so
 * callers can share one instance freely. EMPTY_CONFIGURATION provides a ready instance with no
 * entries.
 */
public class StudyClassifierConfiguration {

    /**
     * One shared instance whose three lists are all empty; it is safe to hand to any caller
     * because none of its lists can change.
     */
    public static final StudyClassifierConfiguration EMPTY_CONFIGURATION = new StudyClassifierConfiguration(ImmutableList.of(),
                                                                                                            ImmutableList.of(),
                                                                                                            ImmutableList.of());

    public ImmutableList<UniformStudyDescriptor> getUniformStudyDescriptors() {
        return mUniformStudyDescriptors;
    }

    public ImmutableList<String> getNormalizedBodyParts() {
        return mNormalizedBodyParts;
    }

    public ImmutableList<String> getNormalizedDetails() {
        return mNormalizedDetails;
    }

    public StudyClassifierConfiguration(final ImmutableList<UniformStudyDescriptor> uniformStudyDescriptors,
                                        final ImmutableList<String> normalizedBodyParts,
                                        final ImmutableList<String> normalizedDetails) {
        // The lists are already immutable, so no defensive copies are made here.
        mUniformStudyDescriptors = Objects.requireNonNull(uniformStudyDescriptors);
        // Each argument must be non-null; requireNonNull throws NullPointerException otherwise, so
        // no configuration can hold a null list.
        mNormalizedBodyParts = Objects.requireNonNull(normalizedBodyParts);
        mNormalizedDetails = Objects.requireNonNull(normalizedDetails);
    }

    private final ImmutableList<UniformStudyDescriptor> mUniformStudyDescriptors;
    private final ImmutableList<String> mNormalizedBodyParts;
    private final ImmutableList<String> mNormalizedDetails;
}
