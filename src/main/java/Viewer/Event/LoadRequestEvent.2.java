package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionPredicateProvider;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;
import java.util.EventObject;

/**
 * Base for load requests; subclasses say which sessions the request applies to.
 */
public abstract class LoadRequestEvent extends EventObject {

    private final LoadRequestType loadRequestType;

    /**
     * Stays null until setMainframe is called, so getMainframe may return null.
     */
    private ViewingFrame mainframe = null;

    public LoadRequestEvent(Window source, LoadRequestType loadRequestType) {
        super(source);
        this.loadRequestType = loadRequestType;
    }

    public LoadRequestType getLoadRequestType() {
        return loadRequestType;
    }
    
    public ViewingFrame getMainframe() {
        return mainframe;
    }

    public void setMainframe(ViewingFrame mainframe) {
        this.mainframe = mainframe;
    }

    /**
     * Each subclass decides how to build this.
     */
    public abstract SessionPredicateProvider getSessionDescriptor();

}
