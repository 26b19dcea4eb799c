/*
 * Turns window activations and session workflow notifications into this package's
 * WorkflowItemEvent, fired on the same session. start registers an app-wide AWT window listener
 * and a session listener once, on the event dispatch thread, and both filter for valid viewer
 * frames of this session. stop unregisters both and sets the session field to null, which the
 * workflow-listener methods also use, so those calls belong before stop.
 */
package Viewer.Layout;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static Viewer.Gui.Mainframe.ClosingOrderUtilities.isOrderItemValid;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Event.WorkflowItemClosedEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.EventObject;

/**
 * Fires workflow item events on the session when a viewer frame of that session is activated,
 * or when a workflow item is opened, closed or presented in it.
 *
 * Activation events are ignored while the frame is ignoring window events.
 */
public class WindowActivationTracker {

  /**
   * Not final because stop clears it.
   */
  private ViewerSession session;

  /**
   * Non-null only between start and stop, so both methods use it as the running flag.
   */
  private EventListener viewerEventListener = null;

  private AWTEventListener awtActivateListener = null;

  public WindowActivationTracker(ViewerSession session) {
    this.session = session;
  }

  /**
   * Calling start again while listeners are registered does nothing.
   */
  public void start() {
    if (viewerEventListener != null) {
      return;
    }
    ensureEventDispatcherThread();

    this.viewerEventListener = createViewerEventListener(session);
    this.awtActivateListener = createAwtActivateListener(session);

    session.addListener(EventObject.class, viewerEventListener);
    // WINDOW_EVENT_MASK delivers window events from every window of the application, which is why
    // the listener filters by frame and session.
    Toolkit.getDefaultToolkit().addAWTEventListener(awtActivateListener, AWTEvent.WINDOW_EVENT_MASK);
  }

  public void stop() {
    if (viewerEventListener == null) {
      return;
    }

    // Removed through the same listener instances that start registered; a new instance would not
    // match.
    Toolkit.getDefaultToolkit().removeAWTEventListener(awtActivateListener);
    session.removeListener(EventObject.class, viewerEventListener);
    awtActivateListener = null;
    viewerEventListener = null;
    session = null;
  }

  /**
   * Accepts only a VIEWER-type ViewingFrame that belongs to this same session object and has a
   * valid workflow item id. The id check matters because the WorkflowItemEvent constructor throws
   * IllegalStateException for an invalid id.
   */
  private static boolean isViewerFrameEvent(EventObject event, ViewerSession session) {

    if (!(event.getSource() instanceof ViewingFrame)) {
      return false;
    }
    ViewingFrame viewingFrame = (ViewingFrame) event.getSource();
    if (viewingFrame.getFrameType() != FrameType.VIEWER) {
      return false;
    }
    if (session != viewingFrame.getSession()) {
      return false;
    }
    return isOrderItemValid(viewingFrame.getFrameState().getWorkflowItemId());
  }

  /**
   * The session is copied into the listener's own field, so the listener does not read the
   * tracker's field that stop sets to null.
   */
  private static EventListener createViewerEventListener(ViewerSession s) {
    return new EventListener() {
      final ViewerSession session = s;

      @Override
      public void eventReceived(EventObject object) {
        if (!isViewerFrameEvent(object, session)) {
          return;
        }
        ViewingFrame frame = (ViewingFrame) object.getSource();
        // Types are tested in this order and only the first match fires. The flag of a
        // WorkflowFlagEvent becomes the adjusting value of the open event.
        if (object instanceof WorkflowFlagEvent) {
          WorkflowFlagEvent flagEvent = (WorkflowFlagEvent) object;
          fireOpenEvent(session, frame, flagEvent.getItemId(), flagEvent.isFlag());
        } else if (object instanceof WorkflowItemClosedEvent) {
          WorkflowItemClosedEvent removeEvent = (WorkflowItemClosedEvent) object;
          fireCloseEvent(session, frame, removeEvent.getWorkflowItemId());
        } else if (object instanceof Viewer.Event.WorkflowItemEvent) {
          Viewer.Event.WorkflowItemEvent presentEvent = (Viewer.Event.WorkflowItemEvent) object;
          firePresentEvent(session, frame, presentEvent.getItemId());
        }
      }
    };
  }

  private static AWTEventListener createAwtActivateListener(ViewerSession s) {
    return new AWTEventListener() {
      final ViewerSession session = s;

      @Override
      public void eventDispatched(AWTEvent event) {
        if (!isViewerFrameEvent(event, session)) {
          return;
        }
        // Of all window events, only WINDOW_ACTIVATED fires anything.
        if (event.getID() ==  WindowEvent.WINDOW_ACTIVATED) {
          ViewingFrame frame = (ViewingFrame) event.getSource();
          printTrace("Firing activate event for: " + frame.getFrameState().getWorkflowItemId());
          fireActivateEvent(session, frame);
        }
      }
    };
  }

  /**
   * Subscribes under this package's WorkflowItemEvent class, which the fire methods below emit and
   * WorkflowEventListener dispatches by type.
   */
  public void addWorkflowListener(WorkflowEventListener listener) {
    session.addListener(WorkflowItemEvent.class, listener);
  }

  public void removeWorkflowListener(WorkflowEventListener listener) {
    session.removeListener(WorkflowItemEvent.class, listener);
  }

  private static void fireActivateEvent(ViewerSession session, ViewingFrame viewingFrame) {
    // A frame that is ignoring window events drops the activation with only a trace, so no
    // activate event reaches workflow listeners.
    if (viewingFrame.isIgnoringWindowEvents()) {
      printTrace("Received a transient activate event, ignoring it for: "
          + viewingFrame.getFrameState().getWorkflowItemId());
      return;
    }
    session.fireEvent(new WorkflowItemEvent(viewingFrame,
        viewingFrame.getFrameState().getWorkflowItemId(), WorkflowItemEvent.TYPE_ACTIVATE));
  }

  static void fireOpenEvent(ViewerSession session, ViewingFrame viewingFrame,
      UniversalWorkflowItemId itemId, boolean isFlagged) {
    // isFlagged is passed as the event's adjusting value.
    session.fireEvent(new WorkflowItemEvent(viewingFrame, itemId, WorkflowItemEvent.TYPE_OPEN, isFlagged));
  }

  static void fireCloseEvent(ViewerSession session, ViewingFrame viewingFrame,
      UniversalWorkflowItemId itemId) {
    session.fireEvent(new WorkflowItemEvent(viewingFrame, itemId, WorkflowItemEvent.TYPE_CLOSE));
  }

  static void firePresentEvent(ViewerSession session, ViewingFrame viewingFrame,
      UniversalWorkflowItemId itemId) {
    session.fireEvent(new WorkflowItemEvent(viewingFrame, itemId, WorkflowItemEvent.TYPE_PRESENT));
  }
}
