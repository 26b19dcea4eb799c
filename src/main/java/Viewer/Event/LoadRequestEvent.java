package Viewer.Event;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionPredicateProvider;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;
import java.util.EventObject;

/**
 * Base for load requests; subclasses say which sessions the request applies to.
 */
public class LoadRequestEvent extends EventObject {

    private final LoadRequestType loadRequestType;
    private LoadContext loadContext;
    private UniversalWorkflowItemId workflowItemId;

    /**
     * Stays null until setMainframe is called, so getMainframe may return null.
     */
    private ViewingFrame mainframe = null;

    public LoadRequestEvent(Window source, LoadRequestType loadRequestType) {
        super(source);
        this.loadRequestType = loadRequestType;
        this.loadContext = null;
        this.workflowItemId = null;
    }

    /**
     * Private, so these events are made only through fireLoadRequest.
     */
    private LoadRequestEvent(ViewingFrame source, LoadContext context) {
        super(source);
        this.loadContext = context;
        this.loadRequestType = context.getRequestType();
        this.mainframe = source;
        // The id is read once, here; later changes to the frame state do not alter this event.
        workflowItemId = source.getFrameState().getWorkflowItemId();
    }

    public LoadRequestType getLoadRequestType() {
        return loadRequestType;
    }

    public ViewingFrame getMainframe() {
        return mainframe;
    }

    /**
     * A request made before its frame was known (a teaching case) takes the load of the frame it
     * is fired on, as one made through fireLoadRequest has it.
     */
    public void setMainframe(ViewingFrame mainframe) {
        this.mainframe = mainframe;
        this.loadContext = mainframe.getFrameState().getLoadContext();
        this.workflowItemId = mainframe.getFrameState().getWorkflowItemId();
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }

    public LoadContext getLoadContext() {
        return loadContext;
    }

    /**
     * Each subclass decides how to build this; a plain load request applies to every session.
     */
    public SessionPredicateProvider getSessionDescriptor() {
        return SessionPredicateProvider.ALWAYS;
    }

    public static void fireLoadRequest(final ViewingFrame mainFrame, final LoadContext loadContext) {
        // The frame that fires the event is also its source.
        mainFrame.fireEvent(new LoadRequestEvent(mainFrame, loadContext));
    }
}
