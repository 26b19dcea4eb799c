/*
 * Action handler that sends the study accession number and patient ID of the current image view
 * through the session state's communicator.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

public class ViewOrderActionHandler extends BaseActionHandler {

    public static final String VIEW_ORDER_COMMAND = "view-order";
    private final ThirdPartySessionState state;

    public ViewOrderActionHandler(final ThirdPartySessionState state) {
        this.state = state;
    }

    @Override
    public void executeAction(final ActionEvent event) {
        // startsWith accepts any command beginning with view-order, such as view-order-2; other
        // commands are logged and ignored.
        if (!event.getActionCommand().startsWith(VIEW_ORDER_COMMAND)) {
            DebugUtilities.printError("ViewOrderActionHandler wrong command " + event.getActionCommand());
            return;
        }

        ViewingFrame viewingFrame = EventSourceFrames.getWorkspaceFrame(event);
        // With no workspace frame for the event, nothing is sent and no message is shown.
        if (null == viewingFrame) {
            return;
        }

        DebugUtilities.printTrace("ViewOrder with " + state.getThirdPartyFeatureName());

        // The current image view must exist, and its dataset's series header supplies both ids.
        ImageDataset key = viewingFrame.getCurrentImageView().getDataset();

        String accNum = key.getSeriesHeader().getStudyAccessionNumber();
        String patId = key.getSeriesHeader().getPatientId();

        state.send(patId, accNum);
    }
}
