/*
 * Holds a protocol: its UId, its step sequences and its study match criteria. The typed
 * constructor demands exactly one PRIOR and exactly one NO_PRIOR sequence before it stores an
 * immutable copy of the list. The JSON creator builds the UId from the "UId" string and passes
 * everything to that constructor. getSequenceTypeCount is public and static, so other code can
 * count sequences of a type. equals and hashCode cover all three fields, while toString shows only
 * the UId.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepSequenceType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Protocol;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ProtocolUId;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3DefaultProtocol implements Alm3Protocol {

    /**
     * JSON names for the sequence list and the match criteria; getter autodetection is off, so
     * only the annotated members are mapped.
     */
    private static final String STEP_SEQUENCES = "StepSequences";
    private static final String STUDY_MATCH_CRITERIA = "studyMatchCriteria";

    private final Alm3ProtocolUId mProtocolUId;
    private final ImmutableList<Alm3StepSequence> mStepSequences;
    private final Alm3StudyMatchCriteria mStudyMatchCriteria;

    /**
     * The type checks run before the null checks, so a null list fails with NullPointerException
     * inside stream(). A list holding PRIOR, PRIOR and NO_PRIOR fails with "Expected 1 ...
     * sequence, but got[2]".
     */
    public Alm3DefaultProtocol(Alm3ProtocolUId protocolUId, List<Alm3StepSequence> stepSequences,
            Alm3StudyMatchCriteria criteria) {
        checkSequenceType(stepSequences, Alm3StepSequenceType.PRIOR);
        checkSequenceType(stepSequences, Alm3StepSequenceType.NO_PRIOR);
        mProtocolUId = Objects.requireNonNull(protocolUId);
        // The immutable copy stops later changes to the caller's list from affecting the protocol.
        mStepSequences = ImmutableList.copyOf(Objects.requireNonNull(stepSequences));
        mStudyMatchCriteria = Objects.requireNonNull(criteria);
    }

    @JsonCreator
    public Alm3DefaultProtocol(@JsonProperty("UId") String uid,
            @JsonProperty(STEP_SEQUENCES) List<Alm3StepSequence> stepSequences,
            @JsonProperty(STUDY_MATCH_CRITERIA) Alm3StudyMatchCriteria criteria) {
        // A null uid is rejected before Alm3UIdBuilder turns the string into a protocol UId.
        this(Alm3UIdBuilder.createProtocolUId(Objects.requireNonNull(uid)), stepSequences, criteria);
    }

    @Override
    public Alm3ProtocolUId getUId() {
        return mProtocolUId;
    }

    @Override
    @JsonProperty(STEP_SEQUENCES)
    public List<Alm3StepSequence> getStepSequences() {
        return mStepSequences;
    }

    @Override
    @JsonProperty(STUDY_MATCH_CRITERIA)
    public Alm3StudyMatchCriteria getStudyMatchCriteria() {
        return mStudyMatchCriteria;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mProtocolUId == null) ? 0 : mProtocolUId.hashCode());
        result = prime * result + ((mStepSequences == null) ? 0 : mStepSequences.hashCode());
        result = prime * result + ((mStudyMatchCriteria == null) ? 0 : mStudyMatchCriteria.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3DefaultProtocol other = (Alm3DefaultProtocol) obj;
        if (mProtocolUId == null) {
            if (other.mProtocolUId != null) {
                return false;
            }
        } else if (!mProtocolUId.equals(other.mProtocolUId)) {
            return false;
        }
        if (mStepSequences == null) {
            if (other.mStepSequences != null) {
                return false;
            }
        } else if (!mStepSequences.equals(other.mStepSequences)) {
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

    /**
     * Only the UId is printed, not the sequences or criteria.
     */
    @Override
    public String toString() {
        return "Alm3DefaultProtocol [mProtocolUId=" + mProtocolUId + "]";
    }

    /**
     * Throws IllegalArgumentException unless the count is exactly 1, so both zero and two matches
     * of the type fail.
     */
    private static void checkSequenceType(Collection<Alm3StepSequence> stepSequences, Alm3StepSequenceType type) {
        long stepSequenceCount = getSequenceTypeCount(stepSequences, type);
        Preconditions.checkArgument(stepSequenceCount == 1,
                "Expected 1 " + type.getName() + " sequence, but got[" + stepSequenceCount + "]");
    }

    /**
     * Compares each step's type with equals, so a step whose sequence type is null causes a
     * NullPointerException.
     */
    public static long getSequenceTypeCount(Collection<Alm3StepSequence> stepSequences, Alm3StepSequenceType type) {
        return stepSequences.stream()
                .filter(step -> step.getSequenceType().equals(type))
                .count();
    }

}
