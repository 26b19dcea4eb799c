package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * This class is a convenience wrapper for the WorkflowItemEvent class,
 *  so that listeners don't need to process type.
 */
public class WorkflowEventListener implements EventListener {

  @Override
  public final void eventReceived(EventObject object) {
    // The listener must be registered only for WorkflowItemEvent; any other event throws
    // ClassCastException here.
    WorkflowItemEvent event = (WorkflowItemEvent) object;
    switch (event.getType()) {
      case WorkflowItemEvent.TYPE_ACTIVATE:
        onActivate(event);
        break;
      case WorkflowItemEvent.TYPE_OPEN:
        onOpen(event);
        break;
      case WorkflowItemEvent.TYPE_CLOSE:
        onClose(event);
        break;
      case WorkflowItemEvent.TYPE_PRESENT:
        onPresent(event);
        break;
      default:
        // do nothing.
        break;
    }
  }

  /**
   * Every hook defaults to doing nothing, so subclasses override only the ones they need.
   */
  public void onActivate(WorkflowItemEvent event) {

  }

  public void onOpen(WorkflowItemEvent event) {

  }

  public void onClose(WorkflowItemEvent event) {

  }

  public void onPresent(WorkflowItemEvent event) {

  }
}
