/*
 * Services that a viewing frame takes from its host: close and dispatch handlers, session window
 * state, per-series title formatters, shutdown requests, and prior and availability providers.
 * ViewingFrame calls shouldOpenFrame during setup, createFrameHandler for close handling, and
 * requestShutdown while closing.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.MenuProvider;

import Viewer.Handler.ActionStateHandler;
import Viewer.Handler.WindowHandler;
import Viewer.Session.ViewerWindowState;
import Viewer.StudyInfo.Series;

import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public interface ViewingFrameHost {
    public ViewingFrame getFrame();

    public WindowHandler createFrameHandler(ViewingFrame frame);

    public ActionStateHandler createDispatchHandler(ViewingFrame frame);

    public MenuProvider getImageCache();

    public ViewerWindowState getSessionManager();

    public void requestShutdown();

    public BooleanToStringFunction getSeriesWindow(Series series);

    public boolean isViewerClosing();

    public boolean shouldOpenFrame(ViewingFrame frame);

    public RelevantPriorManagerProvider getRelevantPriorProvider();

    public ImageAvailabilityStatusManagerProvider getImageAvailabilityProvider();
}
