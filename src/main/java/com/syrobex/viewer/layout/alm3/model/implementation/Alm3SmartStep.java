/*
 * Describes one smart step: a unique id, an optional name, a smart step id and a list of step
 * options, and its type is always SMART. The JSON creator requires the id and the smart step id
 * strings, builds the id through Alm3UIdBuilder and the options through Alm3StepOption.build, and
 * then delegates to the typed constructor. Writing goes through the annotated getters, which turn
 * the smart step id and each option back into their names.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.tools.lib.TypeSafeEnum;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3SmartStepId;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepOption;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3StepUId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3SmartStep implements Alm3Step {

    private static final String SMART_STEP_ID = "SmartStepId";
    private static final String STEP_OPTIONS = "StepOptions";

    private final Alm3StepUId mStepUId;
    private final Optional<String> mName;
    private final Alm3SmartStepId mSmartStepId;
    private final List<Alm3StepOption> mStepOptions;

    /**
     * Throws NullPointerException for any null argument; the option list is kept as passed, while
     * getStepOptions hands out copies.
     */
    public Alm3SmartStep(Alm3StepUId stepUId,
                         Optional<String> name,
                         Alm3SmartStepId smartStepId,
                         List<Alm3StepOption> stepOptions) {
        this.mStepUId = Objects.requireNonNull(stepUId);
        this.mName = Objects.requireNonNull(name);
        this.mSmartStepId = Objects.requireNonNull(smartStepId);
        this.mStepOptions = Objects.requireNonNull(stepOptions);
    }

    /**
     * UId and SmartStepId are required and throw NullPointerException when missing; a missing Name
     * becomes an empty Optional, and missing StepOptions become an empty list.
     */
    @JsonCreator
    public Alm3SmartStep(@JsonProperty("UId") String uId,
                         @JsonProperty("Name") String name,
                         @JsonProperty(SMART_STEP_ID) String smartStepId,
                         @JsonProperty(STEP_OPTIONS) List<String> stepOptions) {
        this(Alm3UIdBuilder.createStepUId(Objects.requireNonNull(uId)),
             Optional.ofNullable(name),
             Alm3SmartStepId.fromString(Objects.requireNonNull(smartStepId)),
             stepOptions == null ? Collections.emptyList() : Alm3StepOption.build(stepOptions));
    }

    @Override
    public Optional<String> getName() {
        return mName;
    }

    @Override
    public Alm3StepType getType() {
        // Fixed for every instance rather than stored.
        return Alm3StepType.SMART;
    }

    @JsonProperty(SMART_STEP_ID)
    public String getSmartStepIdString() {
        return getSmartStepId().getName();
    }

    @JsonProperty(STEP_OPTIONS)
    public List<String> getPersistenceStepOptions() {
        // Keeps list order, so option names are written in the order the options are held.
        return getStepOptions().stream().map(TypeSafeEnum::getName).collect(Collectors.toList());
    }

    public List<Alm3StepOption> getStepOptions() {
        // Returns a fresh ArrayList on each call, so a caller may change the result without
        // touching this step.
        return new ArrayList<>(mStepOptions);
    }

    public Alm3SmartStepId getSmartStepId() {
        return mSmartStepId;
    }

    @Override
    public Alm3StepUId getUId() {
        return mStepUId;
    }

    /**
     * Mixes the same four fields that equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mSmartStepId == null) ? 0 : mSmartStepId.hashCode());
        result = prime * result + ((mStepOptions == null) ? 0 : mStepOptions.hashCode());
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
        Alm3SmartStep other = (Alm3SmartStep) obj;
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mSmartStepId == null) {
            if (other.mSmartStepId != null) {
                return false;
            }
        } else if (!mSmartStepId.equals(other.mSmartStepId)) {
            return false;
        }
        if (mStepOptions == null) {
            if (other.mStepOptions != null) {
                return false;
            }
        } else if (!mStepOptions.equals(other.mStepOptions)) {
            return false;
        }
        if (mStepUId == null) {
            if (other.mStepUId != null) {
                return false;
            }
        } else if (!mStepUId.equals(other.mStepUId)) {
            return false;
        }
        return true;
    }

}
