package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Component;
import java.util.EventObject;

public class EventSourceFrames {

    /**
     * Conveniently retrieve the AbstractMainframe that an event is from.
     */
    public static AbstractMainframe getMainFrame(EventObject event) {
        // Returns null when the event source is not a Component.
        return findFrame(event, AbstractMainframe.class);
    }

    /**
     * Conveniently retrieve the WorkspaceFrame that an event is from.
     */
    public static ViewingFrame getWorkspaceFrame(EventObject event) {
        return findFrame(event, ViewingFrame.class);
    }

    /**
     * Conveniently retrieve the BaseFrame that an event is from.
     */
    public static AbstractMainFrame getBaseFrame(EventObject event) {
        return findFrame(event, AbstractMainFrame.class);
    }

    /**
     * Factors the code for finding the BaseFrame and WorkspaceFrame.
     */
    private static <T extends AbstractMainFrame> T findFrame(EventObject event, Class<T> desiredClass) {
        // Runtime check on top of the generic bound. It guards calls that get past the
        // compile-time check through raw or unchecked types.
        if (!AbstractMainFrame.class.isAssignableFrom(desiredClass)) {
            throw new IllegalArgumentException("desiredClass must be a subclass of BaseFrame, not " + desiredClass);
        }
        return findAncestor(event, desiredClass);
    }

    /**
     * Find an ancestor of the source of an event, if that source is a Component.
     */
    public static <T extends Component> T findAncestor(EventObject event, Class<T> desiredClass) {
        // Sources that are not Components, such as the Study inside a StudyEvent or a null
        // source, give null.
        if (!(event.getSource() instanceof Component)) {
            return null;
        }
        Component source = (Component) event.getSource();
        return GuiUtilities.getAncestorOfClass(source, desiredClass);
    }
}
