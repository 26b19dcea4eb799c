/*
 * Plugs monitor calibration into the viewer as a feature that does not need a PACS. When a
 * session's feature state is created, it registers the calibration action descriptor in the
 * session's action registry under the utilities category. Only viewing frames receive a frame
 * extender, which adds the menu item that opens the dialog. Other frame types return null.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class MonitorCalibrationFeature extends Feature {

    /**
     * This action id is shared with MonitorCalibrationFrameExtender, which creates its action from
     * it, so both must use the same value.
     */
    static final String monitorCalibrationActionId = "MONITOR-CALIBRATION";

    private static final String menuItemLabel =
            MonitorCalibrationMessages.getString("TrueSizeFeature.MonitorCalivration.MenuItem.Label");

    private static final ActionDescriptor actionDescriptor = new ActionDescriptor(
            monitorCalibrationActionId,
            menuItemLabel,
            null,
            "",
            KeyEvent.VK_UNDEFINED,
            false );


    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainframe) {
        if (mainframe instanceof ViewingFrame) {
            return new MonitorCalibrationFrameExtender((ViewingFrame) mainframe);
        }
        else {
            // Returning null gives non-viewing frames no calibration menu entry.
            return null;
        }
    }

    @Override
    public String getName() {
        return MonitorCalibrationMessages.getString("TrueSizeFeature.TrueSize.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // The descriptor is registered before the base state is created so the id exists before
        // any frame calls createAction with it.
        session.getActionRegistry().registerDescriptor( actionDescriptor, ActionCategories.utilities );
        return super.createFeatureSessionState(session);
    }
}
