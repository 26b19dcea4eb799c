/*
 * Reports a stacking session in an image view, with a flag telling whether the session is new.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.text.MessageFormat;
import java.util.EventObject;

public class StackingSessionEvent extends EventObject {
    private final boolean newSession;

    public StackingSessionEvent(final ImageView view, final boolean newSession) {
        super(view);
        this.newSession = newSession;
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }

    public boolean isNewSession() {
        return newSession;
    }

    @Override
    public String toString() {
        // MessageFormat renders the view through its toString and the boolean as true or false.
        return MessageFormat.format("StackingSessionEvent: imageView = {0} new session = {1}", getView(), newSession);
    }
}
