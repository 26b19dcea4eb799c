/*
 * Bundles a non-empty list of protocol steps into one smart step. Its logical index and monitor
 * count come from the first contained step, it has no monitor layouts of its own, and its match
 * predicate rejects every step. Each instance gets a random id, but equality and hashCode look
 * only at the step list, so two composites built from equal lists are equal despite different ids.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class CompositeProtocolStep implements SmartProtocolStep {
    private final List<ProtocolStep> mProtocolSteps;
    private final UUID mStepUid;

    public CompositeProtocolStep(final List<ProtocolStep> protocolSteps) {
        // An empty list throws IllegalArgumentException here, which lets the getters read element
        // 0 without a check.
        if (protocolSteps.isEmpty()) {
            throw new IllegalArgumentException("Cannot create a CompositeProtocolStep with an empty list");
        }

        // A new random id is drawn for each instance, even for equal step lists.
        mStepUid = UUID.randomUUID();
        mProtocolSteps = CollectionUtilities.finalList(protocolSteps);
    }

    @Override
    public UUID getUniqueId() {
        return mStepUid;
    }

    @Override
    public Predicate<ProtocolStep> getStepMatchPredicate() {
        //match predicate always false
        return step -> {
            return false;
        };
    }

    @Override
    public List<MonitorLayout> getMonitorLayouts() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    public List<ProtocolStep> getProtocolSteps() {
        return mProtocolSteps;
    }

    @Override
    public int getLogicalStepIndex() {
        // Reads the first contained step, which the constructor guarantees exists.
        return mProtocolSteps.get(0).getLogicalStepIndex();
    }

    @Override
    public int getNumberOfMonitors() {
        return mProtocolSteps.get(0).getNumberOfMonitors();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mProtocolSteps == null) ? 0 : mProtocolSteps.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CompositeProtocolStep other = (CompositeProtocolStep) obj;
        if (mProtocolSteps == null) {
            if (other.mProtocolSteps != null) {
                return false;
            }
        } else if (!mProtocolSteps.equals(other.mProtocolSteps)) {
            return false;
        }
        return true;
    }

}
