/*
 * Closes whole viewer sessions: it needs only the shared server URL, host name and password
 * checks, and its null layout makes the inherited execute close the matching session with the
 * requested close option.
 */
package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyOrderId;

class CloseAllMainFramesCommand extends CloseFrameCommand {
    final ConnectionHandler connection;

    public CloseAllMainFramesCommand(ConnectionHandler connection, InitialisationParameters params) {
        super(connection, params);
        this.connection = connection;
    }

    @Override
    protected boolean hasValidParameters() {
        return hasRequiredIdentifiers();
    }

    @Override
    protected StudyOrderId getLayout() {
        return null;
    }

    @Override
    public String describe() {
        return "Request Close All Main Viewing Frames";
    }

}
