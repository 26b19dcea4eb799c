/*
 * Chains two layout operations into one: apply passes the layout through the first operation and
 * then through the second, with both using the same monitor context. The constructor fixes the
 * change type. It is the shared type of the two operations, or MIXED_CHANGE when their types
 * differ.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import java.util.Optional;

class CompositeLayoutOperation implements LayoutOperation {

    private final LayoutOperation first;
    private final LayoutOperation second;
    private final LayoutOperationChangeType changeType;

    public CompositeLayoutOperation(LayoutOperation first, LayoutOperation second) {
        super();
        this.first = first;
        this.second = second;
        this.changeType = first.getChangeType() != second.getChangeType()
                ? LayoutOperationChangeType.MIXED_CHANGE
                : first.getChangeType();
    }

    @Override
    public MonitorGridLayout apply(MonitorGridLayout layout, MonitorContext monitorContext) {
        MonitorGridLayout newLayout = first.apply(layout, monitorContext);
        return second.apply(newLayout, monitorContext);
    }

    @Override
    public LayoutOperationChangeType getChangeType() {
        return changeType;
    }

    @Override
    public Optional<Runnable> getPostAction() {
        // Both optionals are read when this method runs. The returned runnable is always present;
        // it runs the first action and then the second, and does nothing if neither action is
        // present.
        Optional<Runnable> secondAction = second.getPostAction();
        Optional<Runnable> firstAction = first.getPostAction();

        return Optional.of(() -> {
            firstAction.ifPresent(Runnable::run);
            secondAction.ifPresent(Runnable::run);
        });
    }
}
