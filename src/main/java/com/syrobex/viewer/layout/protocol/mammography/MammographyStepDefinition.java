/*
 * Base for mammography step definitions: the step options are kept as strings and converted to
 * step options on request. Equality and hash code depend only on the option strings and the exact
 * runtime class, so the random unique id plays no part in equality.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class MammographyStepDefinition implements StepDefinition {
    private final Set<String> mStepOptions;
    private final UUID mStepUid;

    MammographyStepDefinition(Set<String> stepOptions) {
        // Each instance gets a fresh random id, so two definitions that compare equal still report
        // different unique ids.
        mStepUid = UUID.randomUUID();
        mStepOptions = CollectionUtilities.finalSet(stepOptions);
    }

    @Override
    public Set<StepOption> getOptions() throws StepDefinitionConverter.UnknownValueException {
        // Converts the stored strings on every call and returns a new mutable set; an unrecognized
        // string makes the converter throw UnknownValueException.
        return new HashSet<>(StepDefinitionConverter.convertToStepOptions(mStepOptions));
    }

    public static Set<String> extractInternalStepOptions(MammographyStepDefinition mammoStepDef) {
        // Returns the stored string set itself rather than converted options.
        return mammoStepDef.mStepOptions;
    }

    @Override
    public UUID getUniqueId() {
        return mStepUid;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the option set, matching the fields equals compares.
        result = prime * result + ((mStepOptions == null) ? 0 : mStepOptions.hashCode());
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
        // Exact class comparison means two different subclasses with the same options are never
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MammographyStepDefinition other = (MammographyStepDefinition)obj;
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
