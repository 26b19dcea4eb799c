/*
 * Describes one monitor within a layout: its index, a grid arranging its viewports, and one
 * ViewportInfo per viewport. Like the layout classes, Jackson builds it through the annotated
 * constructor, which validates the input, and it copies its grid and array on construction and
 * from each getter. It has no ignoreUnknown setting, so under Jackson's default configuration an
 * unknown property inside a monitor object makes deserialization fail.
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
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Monitor {
    private static final String MONITOR_INDEX = "monitorIndex";
    private static final String MONITOR_LAYOUT_GRID = "monitorLayoutGrid";
    private static final String VIEWPORT_INFOS = "viewportInfos";

    /**
     * The index of this monitor; never negative.
     */
    private final int mMonitorIndex;

    /**
     * The grid specifies the layout of the viewports.
     */
    private final Grid mMonitorLayoutGrid;

    private final ViewportInfo[] mViewportInfos;

    @JsonCreator
    public Monitor(
            @JsonProperty(MONITOR_INDEX) int monitorIndex,
            @JsonProperty(MONITOR_LAYOUT_GRID) Grid monitorLayoutGrid,
            @JsonProperty(VIEWPORT_INFOS) ViewportInfo[] viewportInfos
    ) {
        // A negative index or an empty viewport array raises IllegalArgumentException; a null grid
        // or a null array raises NullPointerException.
        Preconditions.checkArgument(monitorIndex >= 0);
        Objects.requireNonNull(monitorLayoutGrid);
        Objects.requireNonNull(viewportInfos);
        Preconditions.checkArgument(viewportInfos.length > 0);
        mMonitorIndex = monitorIndex;
        mMonitorLayoutGrid = monitorLayoutGrid.copy();
        mViewportInfos = Arrays.copyOf(viewportInfos, viewportInfos.length);
    }

    @JsonProperty(MONITOR_INDEX)
    public int getMonitorIndex() {
        return mMonitorIndex;
    }

    @JsonProperty(VIEWPORT_INFOS)
    public ViewportInfo[] getViewportInfos() {
        return Arrays.copyOf(mViewportInfos, mViewportInfos.length);
    }

    /**
     * The Java method name differs from the field, but the JSON key stays monitorLayoutGrid,
     * matching what the constructor reads.
     */
    @JsonProperty(MONITOR_LAYOUT_GRID)
    public Grid getLayoutGrid() {
        return mMonitorLayoutGrid.copy();
    }

    @Override
    public String toString() {
        return Monitor.class.getSimpleName() + " [monitorIndex=" + getMonitorIndex() + ", layoutGrid="
                + mMonitorLayoutGrid + ", viewportInfos: " + Joiner.on(", ").join(mViewportInfos) + "]";
    }
}
