/*
 * Subclasses call registerListener with a frame; from then on each ImageViewChangeEvent runs
 * isEnabledFor on the new view and passes the result to enableComponents, which sets the Action's
 * enabled flag.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import javax.swing.Action;

import java.util.EventObject;

/**
 * Keeps one Action's enabled state in step with the image view named by each ImageViewChangeEvent.
 */
public abstract class ActionEnablingFrameExtender extends FrameExtender {
    private final ThirdPartySessionState sessionState;
    private EventListener sessionListener;
    private final Action action;

    public ActionEnablingFrameExtender(final ViewerSession session, final ThirdPartySessionState sessionState,
            final Action action) {
        super(session);
        this.sessionState = sessionState;
        this.action = action;
    }

    protected ThirdPartySessionState getSessionState() {
        return sessionState;
    }

    /**
     * A view qualifies only when its dataset has images and is not animated; the dataset must not
     * be null. Subclasses can override this to add conditions.
     */
    protected boolean isEnabledFor(final ImageView view) {
        final ImageDataset dataset = view.getDataset();
        return !dataset.isEmpty() && !dataset.isAnimated();
    }

    /**
     * Only the most recent listener is kept in the field, so calling this for several frames
     * leaves the earlier ones reachable only through their frames.
     */
    protected void registerListener(final ViewingFrame frame) {
        sessionListener = new EventListener() {
            @Override
            public void eventReceived(final EventObject event) {
                // The cast relies on the listener being registered for ImageViewChangeEvent only.
                final ImageView view = ((ImageViewChangeEvent) event).getImageView();
                enableComponents(isEnabledFor(view));
            }
        };
        frame.addListener(ImageViewChangeEvent.class, sessionListener);

    }

    /**
     * Swing components built from this Action follow its enabled flag, so they all switch
     * together.
     */
    @Override
    public void enableComponents(final boolean enabled) {
        action.setEnabled(enabled);
    }

    public Action getAction() {
        return action;
    }

}
