/*
 * Holds the settings of a protocol step whose layout is not fixed in the definition: a step id
 * that picks how it is realized, an optional orientation, its logical index, a prior-views flag, a
 * monitor count and a set of options. The step has no monitor layouts of its own, and its match
 * predicate rejects every step, so a realizer keyed on the step id has to supply the actual
 * layout. Each instance gets a random UUID when it is built. Equality and hashing compare the
 * configured fields but leave out that UUID, so two steps built from the same values are equal yet
 * report different unique ids.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class DynamicProtocolStep implements SmartProtocolStep {

    private final DynamicStepId mStepId;
    private final AnatomicalOrientation mOrientation;
    private final int mLogicalStepIndex;
    private final boolean mContainsPriorViews;
    private final int mNumberOfMonitors;

    private final UUID mStepUid;
    private final Set<StepOption> mStepOptions;

    /**
     * Passes a null orientation and an empty option set, so steps built this way compare equal to
     * full-constructor steps that use those same values.
     */
    public DynamicProtocolStep(DynamicStepId stepId, int logicalStepIndex, boolean containsPriorViews, int numberOfMonitors) {
        this(stepId,
                null,
                logicalStepIndex,
                containsPriorViews,
                numberOfMonitors,
                Collections.emptySet());
    }

    public DynamicProtocolStep(DynamicStepId stepId,
                               AnatomicalOrientation orientation,
                               int logicalStepIndex,
                               boolean containsPriorViews,
                               int numberOfMonitors,
                               Set<StepOption> stepOptions) {
        this.mStepId = stepId;
        this.mOrientation = orientation;
        this.mLogicalStepIndex = logicalStepIndex;
        this.mContainsPriorViews = containsPriorViews;
        this.mNumberOfMonitors = numberOfMonitors;
        // A fresh random id for each instance, so even steps that compare equal can be told apart
        // through getUniqueId.
        this.mStepUid = UUID.randomUUID();
        // The set is kept by reference, so getStepOptions returns the very set the caller passed,
        // and equals and hashCode read it as it is at call time.
        this.mStepOptions = stepOptions;
    }

    @Override
    public UUID getUniqueId() {
        return mStepUid;
    }

    @Override
    public Predicate<ProtocolStep> getStepMatchPredicate() {
        // Rejects every candidate, so a dynamic step never counts as a match for another step.
        return x -> false;
    }

    @Override
    public List<MonitorLayout> getMonitorLayouts() {
        // Returns a new empty list on each call; the layouts come from the realizer that handles
        // this step id.
        return new ArrayList<>();
    }

    @Override
    public int getLogicalStepIndex() {
        return mLogicalStepIndex;
    }

    public DynamicStepId getStepId() {
        return mStepId;
    }

    public AnatomicalOrientation getOrientation() {
        return mOrientation;
    }

    public boolean containsPriorViews() {
        return mContainsPriorViews;
    }

    @Override
    public int getNumberOfMonitors() {
        return mNumberOfMonitors;
    }

    public Set<StepOption> getStepOptions() {
        return mStepOptions;
    }

    /**
     * Uses the same fields as equals and leaves out mStepUid, which keeps the two methods
     * consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The constants 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mContainsPriorViews ? 1231 : 1237);
        result = prime * result + mLogicalStepIndex;
        result = prime * result + mNumberOfMonitors;
        result = prime * result + (mOrientation == null ? 0 : mOrientation.hashCode());
        result = prime * result + (mStepId == null ? 0 : mStepId.hashCode());
        result = prime * result + (mStepOptions == null ? 0 : mStepOptions.hashCode());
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
        DynamicProtocolStep other = (DynamicProtocolStep) obj;
        if (mContainsPriorViews != other.mContainsPriorViews) {
            return false;
        }
        if (mLogicalStepIndex != other.mLogicalStepIndex) {
            return false;
        }
        if (mNumberOfMonitors != other.mNumberOfMonitors) {
            return false;
        }
        if (mOrientation != other.mOrientation) {
            return false;
        }
        // DynamicStepId is an enum, so comparing by reference is the same as comparing with
        // equals.
        if (mStepId != other.mStepId) {
            return false;
        }
        if (mStepOptions == null) {
            if (other.mStepOptions != null) {
                return false;
            }
        } else if (!mStepOptions.equals(other.mStepOptions)) {
            return false;
        }
        return true;
    }
}
