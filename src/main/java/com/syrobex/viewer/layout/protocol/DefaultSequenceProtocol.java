/*
 * Holds a sequence protocol built from a definition wrapper and two step lists: the main steps and
 * the comparison steps. The constructor requires a non-null wrapper whose definition has a
 * non-null name, and reads the definition and the private flag from the wrapper once. Name,
 * modality and study match criteria are then read from that definition, and usesPriors depends
 * only on whether any comparison steps were supplied. Equality and hashing use only the private
 * flag and the definition, so protocols with different step lists can still compare equal.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

import java.util.List;
import java.util.Objects;

public class DefaultSequenceProtocol implements SequenceProtocol {

    private final List<? extends ProtocolStep> mSteps;
    private final List<? extends ProtocolStep> mComparisonSteps;
    private final SequenceProtocolDefinition mSequenceProtocolDefinition;
    private final SequenceProtocolDefinitionWrapper mSequenceProtocolDefinitionWrapper;
    private final boolean mIsPrivateProtocol;

    public DefaultSequenceProtocol(SequenceProtocolDefinitionWrapper sequenceProtocolDefinitionWrapper,
            List<? extends ProtocolStep> steps, List<? extends ProtocolStep> congruentsSteps) {
        // A null wrapper fails here, before getProtocolDefinition is called on it.
        mSequenceProtocolDefinitionWrapper = Objects.requireNonNull(sequenceProtocolDefinitionWrapper);
        // Only the name carries a message; a null definition throws NullPointerException from
        // getName before this check can report it.
        Preconditions.checkNotNull(sequenceProtocolDefinitionWrapper.getProtocolDefinition().getName(),
                "SequenceProtocolDefinition name must not be null");

        mSteps = CollectionUtilities.finalList(steps);
        mComparisonSteps = CollectionUtilities.finalList(congruentsSteps);
        // The definition and private flag are taken once here. The other getters do not consult
        // the wrapper again, and getSequenceProtocolDefinitionWrapper only hands it back.
        mSequenceProtocolDefinition = sequenceProtocolDefinitionWrapper.getProtocolDefinition();
        mIsPrivateProtocol = sequenceProtocolDefinitionWrapper.isPrivate();
    }

    @Override
    public boolean isSequence() {
        return true;
    }

    @Override
    public List<? extends ProtocolStep> getSteps() {
        return mSteps;
    }

    @Override
    public List<? extends ProtocolStep> getComparisonSteps() {
        return mComparisonSteps;
    }

    @Override
    public LogicalModality getLogicalModality() {
        return getSequenceProtocolDefinition().getModality();
    }

    @Override
    public boolean usesPriors() {
        // True when at least one comparison step was supplied; an empty comparison list gives
        // false.
        return !getComparisonSteps().isEmpty();
    }

    @Override
    public String toString() {
        // For example, "com.syrobex.viewer.layout.protocol.DefaultSequenceProtocol[Name]".
        return getClass().getName() + "[" + getName() + "]";
    }

    @Override
    public SequenceProtocolDefinition getSequenceProtocolDefinition() {
        return mSequenceProtocolDefinition;
    }

    @Override
    public String getName() {
        return mSequenceProtocolDefinition.getName();
    }

    @Override
    public StudyMatchCriteria getStudyMatchCriteria() {
        return mSequenceProtocolDefinition.getStudyMatchCriteria();
    }

    @Override
    public boolean isPrivate() {
        return mIsPrivateProtocol;
    }

    @Override
    public SequenceProtocolDefinitionWrapper getSequenceProtocolDefinitionWrapper() {
        return mSequenceProtocolDefinitionWrapper;
    }

    /*-------------------------------------------------[ Hash Code and Equals ]---------------------------------------------------*/

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so steps, comparison steps and the wrapper never
        // affect the hash; 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + (mIsPrivateProtocol ? 1231 : 1237);
        result = prime * result + ((mSequenceProtocolDefinition == null) ? 0 : mSequenceProtocolDefinition.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a
        // DefaultSequenceProtocol, even when its fields match.
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        DefaultSequenceProtocol other = (DefaultSequenceProtocol) obj;
        if ( mIsPrivateProtocol != other.mIsPrivateProtocol ) {
            return false;
        }
        if ( mSequenceProtocolDefinition == null ) {
            if ( other.mSequenceProtocolDefinition != null ) {
                return false;
            }
        }
        else if ( !mSequenceProtocolDefinition.equals( other.mSequenceProtocolDefinition ) ) {
            return false;
        }
        return true;
    }

}
