/*
 * Builds a LayoutOperation through chained calls. It starts from IDENTITY or from a given
 * operation. Each compose wraps the current operation so that the new one runs after it. A change
 * type set before build replaces the type the composed chain would report.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import static com.google.common.base.Preconditions.checkNotNull;

import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType;

import java.util.Optional;

public class LayoutOperationBuilder {
    LayoutOperation operation;
    /**
     * Stays empty until setChangeType is called, and a later call replaces an earlier one.
     */
    Optional<LayoutOperationChangeType> changeType = Optional.empty();

    private LayoutOperationBuilder() {
        this(LayoutOperation.IDENTITY);
    }

    private LayoutOperationBuilder(LayoutOperation operation) {
        this.operation = checkNotNull(operation);
    }

    public LayoutOperationBuilder compose(LayoutOperation otherOp) {
        checkNotNull(otherOp);
        // Composing onto IDENTITY still creates a composite, whose type is MIXED_CHANGE whenever
        // otherOp's type differs from IDENTITY's.
        this.operation = new CompositeLayoutOperation(operation, otherOp);
        return this;
    }

    public LayoutOperationBuilder setChangeType(LayoutOperationChangeType layoutChangeType) {
        // A null argument throws NullPointerException from Optional.of.
        this.changeType = Optional.of(layoutChangeType);
        return this;
    }

    /**
     * With no change type set, the operation is returned as is. Otherwise a wrapper forwards apply
     * and the post action and reports the chosen type.
     */
    public LayoutOperation build() {
        if (!changeType.isPresent())
            return operation;
        // The anonymous class reads the builder's fields on every call, so compose or
        // setChangeType after build also changes what this operation does.
        return new LayoutOperation() {

            @Override
            public MonitorGridLayout apply(MonitorGridLayout layout, MonitorContext monitorContext) {
                return operation.apply(layout, monitorContext);
            }

            @Override
            public LayoutOperationChangeType getChangeType() {
                return changeType.get();
            }

            @Override
            public Optional<Runnable> getPostAction() {
                return operation.getPostAction();
            }
        };
    }

    public static LayoutOperationBuilder of(LayoutOperation originalOp) {
        checkNotNull(originalOp);
        return new LayoutOperationBuilder(originalOp);
    }

    public static LayoutOperationBuilder builder() {
        return new LayoutOperationBuilder();
    }

}
