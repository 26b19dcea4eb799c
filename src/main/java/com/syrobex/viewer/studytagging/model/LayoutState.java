/*
 * Holds a JSON-mapped description of a multi-monitor layout: an identifier, a grid placing the
 * monitors, and one entry per monitor. Jackson builds it through the annotated constructor and
 * writes only the annotated getters, and extra properties in incoming JSON are ignored. The grid
 * and the array are copied on the way in and again from each getter, so references held by callers
 * cannot change the stored grid or array.
 */
package com.syrobex.viewer.studytagging.model;

import Viewer.Layout.Grid;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * With getter and setter detection off, only members tagged with JsonProperty take part in
 * serialization.
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LayoutState {
    public static final String UUID = "uuid";
    protected static final String MONITOR_LAYOUT_GRID = "monitorLayoutGrid";
    protected static final String MONITORS = "monitors";

    protected final String mUuid;

    /**
     * The grid specifies the layout of the monitors.
     */
    protected final Grid mMonitorLayoutGrid;

    protected final Monitor[] mMonitors;

    @JsonCreator
    public LayoutState(@JsonProperty(LayoutState.UUID) String uuid,
            @JsonProperty(LayoutState.MONITOR_LAYOUT_GRID) Grid monitorLayoutGrid,
            @JsonProperty(LayoutState.MONITORS) Monitor[] monitors) {
        Objects.requireNonNull(monitorLayoutGrid);
        Objects.requireNonNull(monitors);
        // A layout with zero monitors is rejected with IllegalArgumentException; a null grid,
        // monitor array or uuid raises NullPointerException.
        Preconditions.checkArgument(monitors.length > 0);
        mUuid = Objects.requireNonNull(uuid);
        mMonitorLayoutGrid = monitorLayoutGrid.copy();
        mMonitors = Arrays.copyOf(monitors, monitors.length);
    }

    @JsonProperty(UUID)
    public final String getUuid() {
        return mUuid;
    }

    @JsonProperty(MONITOR_LAYOUT_GRID)
    public final Grid getMonitorLayoutGrid() {
        return mMonitorLayoutGrid.copy();
    }

    @JsonProperty(MONITORS)
    public final Monitor[] getMonitors() {
        // The copy is shallow: the returned array is new, but its Monitor elements are the stored
        // ones.
        return Arrays.copyOf(mMonitors, mMonitors.length);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [layoutStateUuid=" + getUuid() + ", monitorLayoutGrid="
                + mMonitorLayoutGrid + ", monitors: " + Joiner.on(", ").join(mMonitors) + "]";
    }
}
