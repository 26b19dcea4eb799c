/*
 * Assembles a normal step from a step UId, a monitor layout grid, monitor layouts and step
 * options. Layouts and options accumulate in call order across the add methods, and only the grid
 * is required at build time. When no UId was set, build() gives the step a fresh random one from
 * Alm3UIdBuilder, so two builds of a builder without a UId produce different UIds.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepOption;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MonitorLayout;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NormalStep;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3StepUId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class Alm3NormalStepBuilder {
    private Optional<Alm3StepUId> mStepUId = Optional.empty();
    private Optional<Grid> mMonitorLayoutGrid = Optional.empty();
    private final List<Alm3MonitorLayout> mMonitorLayouts = new ArrayList<>();
    private final List<Alm3StepOption> mStepOptions = new ArrayList<>();

    public static Alm3NormalStepBuilder builder() {
        return new Alm3NormalStepBuilder();
    }

    private Alm3NormalStepBuilder() {

    }

    public Alm3NormalStepBuilder setUId(final Alm3StepUId stepUId) {
        mStepUId = Optional.of(Objects.requireNonNull(stepUId));
        return this;
    }

    public Alm3NormalStepBuilder setMonitorLayoutGrid(final Grid monitorLayoutGrid) {
        // Keeps the grid's copy() rather than the passed object, and a null grid throws
        // NullPointerException.
        mMonitorLayoutGrid = Optional.of(Objects.requireNonNull(monitorLayoutGrid).copy());
        return this;
    }

    public Alm3NormalStepBuilder addMonitorLayouts(final Alm3MonitorLayout... monitorLayouts) {
        addMonitorLayouts(Lists.newArrayList(Objects.requireNonNull(monitorLayouts)));
        return this;
    }

    public Alm3NormalStepBuilder addMonitorLayouts(final List<Alm3MonitorLayout> monitorLayouts) {
        mMonitorLayouts.addAll(Objects.requireNonNull(monitorLayouts));
        return this;
    }

    public Alm3NormalStepBuilder addStepOptions(final Alm3StepOption... stepOptions) {
        addStepOptions(Lists.newArrayList(Objects.requireNonNull(stepOptions)));
        return this;
    }

    public Alm3NormalStepBuilder addStepOptions(final List<Alm3StepOption> stepOptions) {
        // Options may be added over several calls. Duplicates are kept, because this is a plain
        // list.
        mStepOptions.addAll(Objects.requireNonNull(stepOptions));
        return this;
    }

    public Alm3Step build() {
        Preconditions.checkArgument(mMonitorLayoutGrid.isPresent(), "Monitor layout grid is not set");

        // orElse evaluates its argument first, so a random UId is generated on every build, even
        // when a set UId is the one returned.
        return new Alm3NormalStep(
            mStepUId.orElse(Alm3UIdBuilder.generateStepUId()),
            mMonitorLayoutGrid.get(),
            mMonitorLayouts,
            mStepOptions);
    }
}
