/*
 * Adds a screen capture item to the help menu of one viewing frame. The item's action publishes an
 * ExportCheckEvent on the session's own bus, which is reached through the session's
 * ScreenCaptureSessionState, so that state must exist when this extender is constructed. Each time
 * the help menu is extended, a RecordButtonController is created on the shared bus to enable or
 * disable the item, and it is stopped when the frame closes.
 */
package com.syrobex.viewer.screencapture;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.screencapture.recorder.ExportCheckEvent;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class ScreenCaptureFrameExtender extends FrameExtender {

    private final Action action;
    private final ViewingFrame frame;

    public ScreenCaptureFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
        this.frame = frame;
        action = frame.createAction(ScreenCaptureFeature.featureId,
                                    createActionHandler(getSession()
                                                            .getFeatureState(ScreenCaptureSessionState.class)
                                                            .getBus()));
    }

    private static ActionHandler createActionHandler(final EventBus bus) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent actionEvent) {
                // The handler only publishes; the work is done by subscribers on the session bus,
                // such as the RecorderActor created with that bus.
                bus.publish(new ExportCheckEvent());
            }
        };
    }

    @Override
    public boolean extendMenu(final MenuType menuType, final MinimalMenuInterface menu) {
        if (menuType != FeatureMenuType.HELP_MENU) {
            return false;
        }

        JMenuItem menuItem = menu.add(createMenuItem(action));

        // the controller enables or disables the menu item as recording starts and stops
        ViewerSession session = getSession();
        URL url = session.getBaseUrl();
        // The controller is named after the server host, or, when the base URL is null, "unknown_"
        // followed by a random double such as 437.28. The session state is the source, so the
        // ValueHolderEvent published when that state closes also stops the controller.
        RecordButtonController controller =
                new RecordButtonController(url != null ? url.getHost() : "unknown_" + 1000 * Math.random(),
                                            ScreenCaptureSessionState.getSharedBus(),
                                            session.getFeatureState(ScreenCaptureSessionState.class),
                                            menuItem.getModel());
        frame.addFrameClosedListener(new FrameClosedListener() {
            @Override
            public void frameClosed(ViewingFrame jFrame) {
                controller.stop();
            }
        });
        return true;
    }
}
