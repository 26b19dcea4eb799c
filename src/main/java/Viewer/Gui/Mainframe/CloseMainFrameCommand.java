/*
 * Closes the viewer frames of one study: besides the shared identifiers it requires non-blank
 * server name and theme, which form the StudyOrderId that closeFramesIn looks for in each frame's
 * order ids.
 */
package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyOrderId;

import org.apache.commons.lang.StringUtils;

class CloseMainFrameCommand extends CloseFrameCommand {

    final ConnectionHandler connection;

    public CloseMainFrameCommand(ConnectionHandler connection, InitialisationParameters params) {
        super(connection, params);
        this.connection = connection;
    }

    private boolean hasStudyAndPatientIds() {
        return !StringUtils.isBlank(params.getServerName())
                && !StringUtils.isBlank(params.getTheme());
    }

    @Override
    protected boolean hasValidParameters() {
        return hasRequiredIdentifiers() && hasStudyAndPatientIds();
    }

    @Override
    protected StudyOrderId getLayout() {
        // A new id is built on each call, so matching in closeFramesIn rests on StudyOrderId
        // equality rather than identity.
        return new StudyOrderId(params.getTheme(), params.getServerName());
    }

    @Override
    public String describe() {
        return "Request Close Main Viewing Frame [accNum:" + params.getServerName()
                + " patId: " + params.getTheme() + "]";
    }
}
