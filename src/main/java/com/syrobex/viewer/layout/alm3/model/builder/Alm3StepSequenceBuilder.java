/*
 * Assembles a step sequence from a required type and an ordered list of steps. build() throws
 * IllegalArgumentException until setType has been called, and it allows an empty step list.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepSequenceType;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StepSequence;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class Alm3StepSequenceBuilder {
    private Optional<Alm3StepSequenceType> mType = Optional.empty();
    private final List<Alm3Step> mSteps = new ArrayList<>();

    public static Alm3StepSequenceBuilder builder() {
        return new Alm3StepSequenceBuilder();
    }

    private Alm3StepSequenceBuilder() {

    }

    public Alm3StepSequenceBuilder setType(final Alm3StepSequenceType type) {
        // A later call replaces the type, and a null type throws NullPointerException.
        mType = Optional.of(Objects.requireNonNull(type));
        return this;
    }

    public Alm3StepSequenceBuilder add(final Alm3Step... steps) {
        return add(Lists.newArrayList(Objects.requireNonNull(steps)));
    }

    public Alm3StepSequenceBuilder add(final List<Alm3Step> steps) {
        // A null list throws NullPointerException from addAll. Steps from repeated calls
        // accumulate in order.
        mSteps.addAll(steps);
        return this;
    }

    public Alm3StepSequence build() {
        Preconditions.checkArgument(mType.isPresent(), "Step sequence type is not set");

        return new Alm3StepSequence(mType.get(), mSteps);
    }
}
