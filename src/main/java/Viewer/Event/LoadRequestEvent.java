package Viewer.Event;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

public class LoadRequestEvent extends EventObject {

    private final LoadContext loadContext;
    private final UniversalWorkflowItemId workflowItemId;

    /**
     * Private, so these events are made only through fireLoadRequest.
     */
    private LoadRequestEvent(ViewingFrame source, LoadContext context) {
        super(source);
        this.loadContext = context;
        // The id is read once, here; later changes to the frame state do not alter this event.
        workflowItemId = source.getFrameState().getWorkflowItemId();
    }

    public ViewingFrame getMainframe() {
        return (ViewingFrame)getSource();
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }

    public LoadContext getLoadContext() {
        return loadContext;
    }

    public static void fireLoadRequest(final ViewingFrame mainFrame, final LoadContext loadContext) {
        // The frame that fires the event is also its source.
        mainFrame.fireEvent(new LoadRequestEvent(mainFrame, loadContext));
    }
}
