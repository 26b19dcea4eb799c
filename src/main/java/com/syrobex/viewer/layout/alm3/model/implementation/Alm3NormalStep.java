/*
 * Represents a step of the NORMAL type: a step identifier, a Grid arranging monitors, one
 * Alm3MonitorLayout per grid cell and a list of step options. The JSON creator converts the UId
 * string through Alm3UIdBuilder and the option names through Alm3StepOption.build, then delegates
 * to the typed constructor. That constructor checks that the monitor layout list is non-empty and
 * matches the grid's cell count before storing anything. Options are held as typed values but
 * written to JSON as their names, and both the grid and the option list are handed out as new
 * objects on each read.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.TypeSafeEnum;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepOption;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3StepUId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3NormalStep implements Alm3Step {
// ======================================================================================================================
// Constants
// ======================================================================================================================

    private static final String MONITOR_LAYOUT_GRID = "MonitorLayoutGrid";
    private static final String MONITOR_LAYOUTS = "MonitorLayouts";
    private static final String STEP_OPTIONS = "StepOptions";

// ======================================================================================================================
// Variables
// ======================================================================================================================

    private final Alm3StepUId mStepUId;
    private final Grid mMonitorLayoutGrid;
    private final ImmutableList<Alm3MonitorLayout> mMonitorLayouts;
    /**
     * Read through getStepOptions, which returns a new ArrayList on each call.
     */
    private final List<Alm3StepOption> mStepOptions;

// ======================================================================================================================
// Constructor
// ======================================================================================================================

    public Alm3NormalStep(Alm3StepUId stepUId, Grid monitorLayoutGrid, List<Alm3MonitorLayout> monitorLayouts,
        List<Alm3StepOption> stepOptions) {

        // The checks run in this order: layouts null, layouts empty, grid null, then count match.
        // The UId and options are checked only afterwards, so a bad layout list is reported before
        // a missing UId.
        Objects.requireNonNull(monitorLayouts);
        Preconditions.checkArgument(!monitorLayouts.isEmpty(), Alm3MonitorLayout.class.getSimpleName() + " can not be empty");
        Objects.requireNonNull(monitorLayoutGrid);

        // Example: a grid reporting 2 cells with 3 monitor layouts fails with a message naming 3
        // layouts and 2 cells.
        int gridSize = monitorLayoutGrid.getNumberOfCells();
        int monitorLayoutsSize = monitorLayouts.size();
        Preconditions.checkArgument(gridSize == monitorLayoutsSize, "The number of monitor layouts[" + monitorLayoutsSize + "]"
            + " must be equals to the layout grid cell count[" + gridSize + "]");

        mStepUId = Objects.requireNonNull(stepUId);
        mStepOptions = Objects.requireNonNull(stepOptions);
        // copy() and ImmutableList.copyOf run only after all argument checks pass; the latter also
        // refuses null layout elements.
        mMonitorLayoutGrid = monitorLayoutGrid.copy();
        mMonitorLayouts = ImmutableList.copyOf(monitorLayouts);
    }

// ======================================================================================================================
// Constructor
// ======================================================================================================================

    @JsonCreator
    public Alm3NormalStep(
            @JsonProperty("UId") String uid,
            @JsonProperty(MONITOR_LAYOUT_GRID) Grid monitorLayoutGrid,
            @JsonProperty(MONITOR_LAYOUTS) List<Alm3MonitorLayout> monitorLayouts,
            @JsonProperty(STEP_OPTIONS) List<String> stepOptions) {

        // Both UId and StepOptions must be present in the JSON, or a NullPointerException is
        // thrown before delegation. The grid and layouts are validated by the delegated
        // constructor.
        this(Alm3UIdBuilder.createStepUId(Objects.requireNonNull(uid)), monitorLayoutGrid, monitorLayouts, Alm3StepOption
            .build(Objects.requireNonNull(stepOptions)));
    }

// ======================================================================================================================
// Implementation Of Alm3Step
// ======================================================================================================================

    @Override
    public Alm3StepType getType() {
        return Alm3StepType.NORMAL;
    }

// ======================================================================================================================
// Other Methods
// ======================================================================================================================

    @JsonProperty(MONITOR_LAYOUT_GRID)
    public Grid getMonitorLayoutGrid() {
        return mMonitorLayoutGrid.copy();
    }

    @JsonProperty(MONITOR_LAYOUTS)
    public List<Alm3MonitorLayout> getMonitorLayouts() {
        return mMonitorLayouts;
    }

    @JsonProperty(STEP_OPTIONS)
    public List<String> getPersistenceStepOptions() {
        // Maps each option, in list order, to its TypeSafeEnum name, the string form that the JSON
        // constructor hands to Alm3StepOption.build.
        return getStepOptions().stream().map(TypeSafeEnum::getName).collect(Collectors.toList());
    }

    public List<Alm3StepOption> getStepOptions() {
        // A new list per call, so callers may modify it without affecting this step's options.
        return new ArrayList<>(mStepOptions);
    }

    @Override
    public Alm3StepUId getUId() {
        return mStepUId;
    }

// ======================================================================================================================
// Overriding Object
// ======================================================================================================================

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines grid, layouts, options and UId in the order that equals compares them; the
        // options contribute through List.hashCode, so their order affects the result.
        result = prime * result + ((mMonitorLayoutGrid == null) ? 0 : mMonitorLayoutGrid.hashCode());
        result = prime * result + ((mMonitorLayouts == null) ? 0 : mMonitorLayouts.hashCode());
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
        Alm3NormalStep other = (Alm3NormalStep) obj;
        if (mMonitorLayoutGrid == null) {
            if (other.mMonitorLayoutGrid != null) {
                return false;
            }
        } else if (!mMonitorLayoutGrid.equals(other.mMonitorLayoutGrid)) {
            return false;
        }
        if (mMonitorLayouts == null) {
            if (other.mMonitorLayouts != null) {
                return false;
            }
        } else if (!mMonitorLayouts.equals(other.mMonitorLayouts)) {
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
