/*
 * Turns a button press into a forced NamedFlag that names the tool and publishes it on the frame's
 * event bus. The static publishCommand lets other code publish forced or unforced selections,
 * either at once or after the events already queued.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.NamedFlag;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Selects a mouse tool of a frame. Pressing the tool's button forces that tool onto the left mouse
 * button; the frame's mouse binding controller picks the selection up from the frame's event bus.
 */
@SuppressWarnings("serial")
public class CommandHandler extends BaseActionHandler {
    private final AbstractMainframe mainframe;
    private final String command;

    public CommandHandler(AbstractMainframe mainframe, String command) {
        this.mainframe = mainframe;
        this.command = command;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // Forced and immediate: the flag is published on the thread that delivered the action
        // event.
        publishCommand(mainframe, command, true, false);
    }

    /**
     * Publishes the tool selection. A forced selection is the user's choice and overrides the mouse
     * shortcuts; an unforced one only has the current tool applied again. With later set, the
     * selection is published after the events already queued on the event dispatch thread.
     */
    public static void publishCommand(final AbstractMainframe mainframe, final String command, final boolean forced,
            final boolean later) {
        // Built before the branch, so the deferred task publishes the same flag the immediate path
        // would.
        final NamedFlag selection = new NamedFlag(command, forced);
        if (later) {
            SwingUtilities.invokeLater(() -> mainframe.getEventBus().publish(selection));
        } else {
            mainframe.getEventBus().publish(selection);
        }
    }
}
