/*
 * Holds a sequence type and an ordered, immutable list of steps. Reading JSON is routed through
 * Alm3StepSequenceDeserializer by the class annotation, and writing emits the type name under
 * "Type" and the steps under "Steps". Both constructors end in the typed one, which copies the
 * steps.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepSequenceType;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3StepSequenceDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3StepSequenceDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3StepSequence {

    public static final String STEPS = "Steps";

    private final Alm3StepSequenceType mSequenceType;
    private final ImmutableList<Alm3Step> mSteps;

    public Alm3StepSequence(Alm3StepSequenceType sequenceType,
                            List<Alm3Step> steps) {
        this.mSequenceType = Objects.requireNonNull(sequenceType);
        // The copy keeps later changes to the caller's list out of this sequence; a null list, or
        // a null element that ImmutableList.copyOf rejects, throws NullPointerException.
        this.mSteps = ImmutableList.copyOf(Objects.requireNonNull(steps));
    }

    @JsonCreator
    public Alm3StepSequence(@JsonProperty("Type") String sequenceType,
                            @JsonProperty(STEPS) List<Alm3Step> steps) {
        // The type string is required and parsed by Alm3StepSequenceType.fromString; the steps go
        // straight to the copying constructor.
        this(Alm3StepSequenceType.fromString(Objects.requireNonNull(sequenceType)), steps);
    }

    @JsonProperty("Type")
    public String getPersistenceSequenceType() {
        return getSequenceType().getName();
    }

    public Alm3StepSequenceType getSequenceType() {
        return mSequenceType;
    }

    @JsonProperty(STEPS)
    public List<Alm3Step> getSteps() {
        // Returns the immutable copy itself, so any attempt to modify it throws
        // UnsupportedOperationException.
        return mSteps;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mSteps == null) ? 0 : mSteps.hashCode());
        result = prime * result + ((mSequenceType == null) ? 0 : mSequenceType.hashCode());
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
        Alm3StepSequence other = (Alm3StepSequence) obj;
        if (mSteps == null) {
            if (other.mSteps != null) {
                return false;
            }
        } else if (!mSteps.equals(other.mSteps)) {
            return false;
        }
        if (mSequenceType == null) {
            if (other.mSequenceType != null) {
                return false;
            }
        } else if (!mSequenceType.equals(other.mSequenceType)) {
            return false;
        }
        return true;
    }
}
