/*
 * A step that is applied to a MonitorGridLayout together with a MonitorContext and returns the
 * next layout. VirtualMonitorLayout applies the step, tells its listeners, and then runs any post
 * action.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import java.util.Optional;

/**
 * One step that turns a virtual monitor layout into the next. The change type tells listeners how
 * much of the view has to be rebuilt.
 */
public interface LayoutOperation {

    /**
     * DATA_CHANGE changes only what cells show, GRID_STRUCTURE_CHANGE changes monitor grids,
     * MIXED_CHANGE does both, and an INTERMEDIARY_CHANGE is a step whose views are only reattached.
     */
    enum LayoutOperationChangeType {
        DATA_CHANGE,
        GRID_STRUCTURE_CHANGE,
        MIXED_CHANGE,
        INTERMEDIARY_CHANGE;
    }

    /**
     * Returns the layout it is given.
     */
    LayoutOperation IDENTITY = new LayoutOperation() {
        // Returns the same instance, so VirtualMonitorLayout.applyOperation reports that nothing
        // changed.
        @Override
        public MonitorGridLayout apply(MonitorGridLayout layout, MonitorContext context) {
            return layout;
        }

        @Override
        public LayoutOperationChangeType getChangeType() {
            // Reported as a data change, so listeners treat it as changing only what the cells
            // show.
            return LayoutOperationChangeType.DATA_CHANGE;
        }
    };

    MonitorGridLayout apply(MonitorGridLayout layout, MonitorContext context);

    LayoutOperationChangeType getChangeType();

    /**
     * Runs after the layout listeners have seen the change. None by default.
     */
    default Optional<Runnable> getPostAction() {
        return Optional.empty();
    }
}
