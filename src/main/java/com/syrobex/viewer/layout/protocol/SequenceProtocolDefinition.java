/*
 * Holds one sequence protocol as an immutable value: identity, read-only flag, modality, name,
 * description, study match criteria and two step lists, the main steps and the comparison steps.
 * Instances are normally produced through SequenceProtocolDefinitionBuilder, and
 * equalsIgnoreUniqueId uses that builder to compare two definitions by content alone. Equality and
 * hashing cover all eight fields, including the unique id, so two definitions that differ only in
 * id are not equal.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.List;
import java.util.UUID;

public class SequenceProtocolDefinition implements UniqueItem {

    private final UUID mUniqueId;
    private final boolean mReadOnly;
    private final LogicalModality mModality;
    private final String mName;
    private final String mDescription;
    private final List<StepDefinition> mSteps;
    private final List<StepDefinition> mComparisonSteps;
    private final StudyMatchCriteria mStudyMatchCriteria;

    public SequenceProtocolDefinition(UUID uniqueId, boolean readOnly, LogicalModality modality, String name, String description,
                                      StudyMatchCriteria studyMatchCriteria, List<StepDefinition> steps, List<StepDefinition> comparisonSteps) {
        mUniqueId = uniqueId;
        mReadOnly = readOnly;
        mModality = modality;
        mName = name;
        mDescription = description;
        // A null criteria argument is replaced with a fresh StudyMatchCriteria, so
        // getStudyMatchCriteria never returns null.
        mStudyMatchCriteria = studyMatchCriteria != null ? studyMatchCriteria : new StudyMatchCriteria();
        // Both step lists go through CollectionUtilities.finalList, and getSteps and
        // getComparisonSteps return the resulting lists as they are.
        mSteps = CollectionUtilities.finalList(steps);
        mComparisonSteps = CollectionUtilities.finalList(comparisonSteps);
    }

    @Override
    public UUID getUniqueId() {
        return mUniqueId;
    }

    @Override
    public boolean isReadOnly() {
        return mReadOnly;
    }

    public LogicalModality getModality() {
        return mModality;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<StepDefinition> getSteps() {
        return mSteps;
    }

    public List<StepDefinition> getComparisonSteps() {
        return mComparisonSteps;
    }

    public StudyMatchCriteria getStudyMatchCriteria() {
        return mStudyMatchCriteria;
    }

    /**
     * Copies both definitions into builders, clears the id in each copy and compares the rebuilt
     * values with equals, so every field except the unique id must match. Other must not be null,
     * since builder(other) reads its fields.
     */
    public boolean equalsIgnoreUniqueId(SequenceProtocolDefinition other) {
        return ((SequenceProtocolDefinitionBuilder.builder(this).setUniqueId(null)).build())
                .equals((SequenceProtocolDefinitionBuilder.builder(other).setUniqueId(null)).build());
    }

    @Override
    public String toString() {
        // Prints the simple class name with the name and id, so a definition named Chest prints as
        // SequenceProtocolDefinition [Chest: <id>].
        return getClass().getSimpleName() + " [" + getName() + ": " + getUniqueId() + "]";
    }

    @Override
    public int hashCode() {
        // Combines the same eight fields that equals compares, so equal definitions hash alike,
        // and a null field contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mComparisonSteps == null) ? 0 : mComparisonSteps.hashCode());
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mModality == null) ? 0 : mModality.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mReadOnly ? 1231 : 1237);
        result = prime * result + ((mSteps == null) ? 0 : mSteps.hashCode());
        result = prime * result + ((mStudyMatchCriteria == null) ? 0 : mStudyMatchCriteria.hashCode());
        result = prime * result + ((mUniqueId == null) ? 0 : mUniqueId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        SequenceProtocolDefinition other = (SequenceProtocolDefinition) obj;
        // The id is compared first, and equalsIgnoreUniqueId relies on this check passing when
        // both ids are null.
        if (mUniqueId == null) {
            if (other.mUniqueId != null) {
                return false;
            }
        } else if (!mUniqueId.equals(other.mUniqueId)) {
            return false;
        }
        // Step lists are compared with List.equals, so both the order and the equality of each
        // StepDefinition matter.
        if (mComparisonSteps == null) {
            if (other.mComparisonSteps != null) {
                return false;
            }
        } else if (!mComparisonSteps.equals(other.mComparisonSteps)) {
            return false;
        }
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else if (!mDescription.equals(other.mDescription)) {
            return false;
        }
        if (mModality == null) {
            if (other.mModality != null) {
                return false;
            }
        } else if (!mModality.equals(other.mModality)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mReadOnly != other.mReadOnly) {
            return false;
        }
        if (mSteps == null) {
            if (other.mSteps != null) {
                return false;
            }
        } else if (!mSteps.equals(other.mSteps)) {
            return false;
        }
        if (mStudyMatchCriteria == null) {
            if (other.mStudyMatchCriteria != null) {
                return false;
            }
        } else if (!mStudyMatchCriteria.equals(other.mStudyMatchCriteria)) {
            return false;
        }
        return true;
    }

}
