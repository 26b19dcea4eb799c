/*
 * Mutable builder for SequenceProtocolDefinition, in which each setter stores one field and
 * returns the builder for chaining, and build passes all fields to the definition's constructor.
 * builder(definition) seeds a builder from an existing definition so callers can change single
 * fields, as equalsIgnoreUniqueId and the anonymizer do.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SequenceProtocolDefinitionBuilder {

    private UUID mUniqueId;
    private boolean mReadOnly;
    private LogicalModality mModality;
    private String mName;
    private String mDescription;
    private List<StepDefinition> mSteps;
    private List<StepDefinition> mComparisonSteps;
    private StudyMatchCriteria mStudyMatchCriteria;

    /**
     * The defaults are a random id, empty step lists, read-only false, and null modality, name,
     * description and criteria, with the null criteria turned into a new StudyMatchCriteria by the
     * definition's constructor.
     */
    private SequenceProtocolDefinitionBuilder() {
        mUniqueId = UUID.randomUUID();
        mSteps = new ArrayList<>();
        mComparisonSteps = new ArrayList<>();
    }

    public SequenceProtocolDefinitionBuilder setUniqueId(UUID uniqueId) {
        // A null id is accepted and kept, and equalsIgnoreUniqueId builds definitions this way.
        mUniqueId = uniqueId;
        return this;
    }

    public SequenceProtocolDefinitionBuilder setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
        return this;
    }

    public SequenceProtocolDefinitionBuilder setModality(LogicalModality modality) {
        mModality = modality;
        return this;
    }

    public SequenceProtocolDefinitionBuilder setName(String name) {
        mName = name;
        return this;
    }

    public SequenceProtocolDefinitionBuilder setDescription(String description) {
        mDescription = description;
        return this;
    }

    public SequenceProtocolDefinitionBuilder setSteps(List<StepDefinition> steps) {
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // reach this builder.
        mSteps = Lists.newArrayList(steps);
        return this;
    }

    public SequenceProtocolDefinitionBuilder setComparisonSteps(List<StepDefinition> comparisonSteps) {
        mComparisonSteps = Lists.newArrayList(comparisonSteps);
        return this;
    }

    public SequenceProtocolDefinitionBuilder setStudyMatchCriteria(StudyMatchCriteria studyMatchCriteria) {
        mStudyMatchCriteria = studyMatchCriteria;
        return this;
    }

    public SequenceProtocolDefinition build() {
        // Fields are read at call time, so build can be called again after more setters to get
        // another definition.
        return new SequenceProtocolDefinition(mUniqueId, mReadOnly, mModality, mName, mDescription, mStudyMatchCriteria, mSteps, mComparisonSteps);
    }

    public static SequenceProtocolDefinitionBuilder builder() {
        return new SequenceProtocolDefinitionBuilder();
    }

    public static SequenceProtocolDefinitionBuilder builder(SequenceProtocolDefinition definition) {
        SequenceProtocolDefinitionBuilder builder = builder();
        builder.setComparisonSteps(definition.getComparisonSteps());
        builder.setDescription(definition.getDescription());
        builder.setModality(definition.getModality());
        builder.setName(definition.getName());
        builder.setReadOnly(definition.isReadOnly());
        builder.setSteps(definition.getSteps());
        builder.setStudyMatchCriteria(definition.getStudyMatchCriteria());
        // The source id is copied too, so building without changes gives a definition whose id
        // matches the source.
        builder.setUniqueId(definition.getUniqueId());
        return builder;
    }
}
