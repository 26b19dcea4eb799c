/*
 * Adds the monitor calibration entry to a viewing frame's menus. The action is created once from
 * the feature's action id and opens the calibration dialog for this frame. extendMenu adds the
 * item only for MENU_TYPE_30.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class MonitorCalibrationFrameExtender extends FrameExtender {

    final ViewingFrame mainframe;
    private final Action calibrationAction;

    public MonitorCalibrationFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
        this.mainframe = frame;
        calibrationAction = frame.createAction(MonitorCalibrationFeature.monitorCalibrationActionId, new ActionHandler() {
            @Override
            public void handle(ActionEvent event) {
                MonitorCalibrationDialog.showDialog(mainframe);
            }
        });
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType == FeatureMenuType.MENU_TYPE_30) {
            menu.add(new ScalableMenuItem(calibrationAction));
            // Returning true reports that this menu type was extended, and false leaves other
            // menus untouched.
            return true;
        } else {
            return false;
        }
    }

}
