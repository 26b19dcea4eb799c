/*
 * Holds the change type and optional completion action shared by layout operations, so subclasses
 * supply only their own behaviour while the LayoutOperation getters return these two stored values
 * unchanged.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import java.util.Optional;

abstract class BaseLayoutOperation implements LayoutOperation {
  private final LayoutOperationChangeType changeType;
  private final Optional<Runnable> completionAction;

  public BaseLayoutOperation(LayoutOperationChangeType changeType) {
    this(changeType, Optional.empty());
  }

  public BaseLayoutOperation(LayoutOperationChangeType changeType, Optional<Runnable> completionAction) {
    this.changeType = changeType;
    this.completionAction = completionAction;
  }

  @Override
  public LayoutOperationChangeType getChangeType() {
    return changeType;
  }

  @Override
  public Optional<Runnable> getPostAction() {
    return completionAction;
  }
}
