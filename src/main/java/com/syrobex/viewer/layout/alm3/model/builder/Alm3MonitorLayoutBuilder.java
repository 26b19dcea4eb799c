/*
 * Assembles a monitor layout from a required viewport grid and any number of viewports, which are
 * kept in the order added. build() throws IllegalArgumentException until setViewportLayoutGrid has
 * been called.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MonitorLayout;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3Viewport;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class Alm3MonitorLayoutBuilder {
    private Optional<Grid> mViewportLayoutGrid = Optional.empty();

    private final List<Alm3Viewport> mViewports = new ArrayList<>();

    public static Alm3MonitorLayoutBuilder builder() {
        return new Alm3MonitorLayoutBuilder();
    }

    private Alm3MonitorLayoutBuilder() {

    }

    public Alm3MonitorLayoutBuilder setViewportLayoutGrid(final Grid viewportLayoutGrid) {
        // Keeps the result of the grid's copy() instead of the caller's object, and throws
        // NullPointerException for a null grid.
        mViewportLayoutGrid = Optional.of(Objects.requireNonNull(viewportLayoutGrid).copy());
        return this;
    }

    public Alm3MonitorLayoutBuilder addViewports(final Alm3Viewport... viewports) {
        // The varargs array is put into a list and appended through the list overload.
        addViewports(Lists.newArrayList(Objects.requireNonNull(viewports)));
        return this;
    }

    public Alm3MonitorLayoutBuilder addViewports(final List<Alm3Viewport> viewports) {
        // A null list throws NullPointerException. An empty list adds nothing, and build() accepts
        // zero viewports.
        mViewports.addAll(Objects.requireNonNull(viewports));
        return this;
    }

    public Alm3MonitorLayout build() {
        Preconditions
            .checkArgument(mViewportLayoutGrid.isPresent(), "Monitor viewport layout grid is not set");

        return new Alm3MonitorLayout(mViewportLayoutGrid.get(), mViewports);
    }
}
