package Viewer.Layout;

import static Viewer.Gui.Mainframe.ClosingOrderUtilities.isOrderItemValid;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

/**
 * This event is fired when an associated workflow event occurs e.g. open,
 * close, activate or present a workflow item.
 */
public class WorkflowItemEvent extends EventObject {

  /**
   * WorkflowEventListener dispatches on these four values; any other type code is silently ignored
   * there.
   */
  public static final int TYPE_ACTIVATE = 1;

  public static final int TYPE_OPEN = 2;

  public static final int TYPE_CLOSE = 3;

  public static final int TYPE_PRESENT = 4;

  private final int type;

  private final UniversalWorkflowItemId workflowItemId;

  /**
   * False unless set through the four-argument constructor; the tracker sets it only for open
   * events.
   */
  private final boolean adjusting;

  public WorkflowItemEvent(ViewingFrame source,
      UniversalWorkflowItemId workflowItemId, int type) {
    this(source, workflowItemId, type, false);
  }

  public WorkflowItemEvent(ViewingFrame source,
      UniversalWorkflowItemId workflowItemId, int type, boolean adjusting) {
    super(source);
    this.workflowItemId = workflowItemId;
    // The source must be non-null, since EventObject rejects null. The id is checked after super,
    // and an invalid id throws, so no event exists for an item not tied to an order.
    if (!isOrderItemValid(this.workflowItemId)) {
      throw new IllegalStateException("Cannot fire a DataOrderEvent with an \"invalid\" "
          + "universal Item id! The OrderDataEvent must be associated with an order.");
    }
    this.type = type;
    this.adjusting = adjusting;
  }

  /**
   * If the workflow item event is adjusting or not.
   *
   * @return If the workflow item event is adjusting or not.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  /**
   * The workflow item id of the event.
   *
   * @return The workflow item id of the event.
   */
  public UniversalWorkflowItemId getWorkflowItemId() {
    return workflowItemId;
  }

  /**
   * The type of workflow event that has occurred.
   *
   * @return The type of workflow event that has occurred.
   */
  public int getType() {
    return type;
  }

  /**
   * The source of the workflow event. A viewing frame.
   *
   * @return The source of the workflow event. A viewing frame.
   */
  public ViewingFrame getFrame() {
    // The cast holds because both constructors accept only a ViewingFrame source.
    return (ViewingFrame) getSource();
  }

  @Override
  public String toString() {
    return "Type[" + type + "] isAdjusting["
        + adjusting + "] uwii[" + workflowItemId + "]";
  }
}
