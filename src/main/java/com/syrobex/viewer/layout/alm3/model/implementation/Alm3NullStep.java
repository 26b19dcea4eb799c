/*
 * Represents a placeholder step of the NULL type that carries only an optional description and an
 * identifier generated when the instance is created. The UId comes from
 * Alm3UIdBuilder.generateStepUId on each construction rather than from input, so equality and
 * hashing include a value the caller does not pass in. toString prints just the description in
 * brackets.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3StepUId;

import java.util.Optional;

public class Alm3NullStep implements Alm3Step {
// ======================================================================================================================
// Variables
// ======================================================================================================================

    private final Alm3StepUId mStepUId = Alm3UIdBuilder.generateStepUId();
    /**
     * Empty when the constructor received null; the field itself is never null.
     */
    private final Optional<String> mDescription;

// ======================================================================================================================
// Constructor
// ======================================================================================================================

    public Alm3NullStep(String description) {
        // A null description is accepted and stored as an empty Optional.
        mDescription = Optional.ofNullable(description);
    }

    // ======================================================================================================================
    // Implementation of Alm3ItemDescription
    // ======================================================================================================================

    @Override
    public Optional<String> getDescription() {
        return mDescription;
    }

// ======================================================================================================================
// Implementation Of Alm3Step
// ======================================================================================================================

    @Override
    public Alm3StepType getType() {
        // Constant NULL; this class holds no grid or monitor layouts.
        return Alm3StepType.NULL;
    }

// ======================================================================================================================
// Implementation Of Alm3Uid
// ======================================================================================================================

    @Override
    public Alm3StepUId getUId() {
        // Returns the identifier generated at construction, which stays the same for the lifetime
        // of the instance.
        return mStepUId;
    }

// ======================================================================================================================
// Overriding Object
// ======================================================================================================================

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Description and generated UId both feed the hash, matching the fields that equals
        // compares.
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mStepUId == null) ? 0 : mStepUId.hashCode());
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
        Alm3NullStep other = (Alm3NullStep) obj;
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else if (!mDescription.equals(other.mDescription)) {
            return false;
        }
        // Because the UId is generated per instance, this check is what separates two null steps
        // built with the same description, unless generateStepUId returned equal ids.
        if (mStepUId == null) {
            if (other.mStepUId != null) {
                return false;
            }
        } else if (!mStepUId.equals(other.mStepUId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // A missing description prints as empty brackets, so a step built with null gives [] and
        // one built with x gives [x].
        stringBuilder.append(getDescription().orElse(""));
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
