/*
 * Frame host that binds a viewing frame to its ViewerWindowState and supplies what the base class
 * asks for: an ActionStateHandler for CLOSE-ALL, a CloseWindowHandler and a patient menu provider.
 * getSeriesWindow builds a PatientInfoDeidentifier whose lambdas read the series header and study
 * when they are invoked.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.MenuProvider;
import MelvaVo.PatientMenuBuilder;

import Viewer.Handler.ActionStateHandler;
import Viewer.Handler.CloseWindowHandler;
import Viewer.Handler.WindowHandler;
import Viewer.Session.ViewerWindowState;
import Viewer.StudyInfo.Series;

import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public class ViewerFrameHost extends BaseViewerFrame
{
    /**
     * Window state given at construction and returned by getSessionManager.
     */
    private final ViewerWindowState session;

    /**
     * Sole constructor.
     *
     * @param session the {@link ViewerWindowState} managing the viewer state
     */
    public ViewerFrameHost(ViewerWindowState session,
                           RelevantPriorManagerProvider relevantPriorManagerProvider,
                           ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider)
    {
        super(relevantPriorManagerProvider, imageAvailabilityStatusManagerProvider);
        this.session = session;
    }

    @Override
    public ViewerWindowState getSessionManager()
    {
        return session;
    }

    @Override
    protected ActionStateHandler createInteractionHandler(ViewingFrame frame)
    {
        return new ActionStateHandler(frame, "CLOSE-ALL");
    }

    @Override
    protected WindowHandler createViewHandler(ViewingFrame frame)
    {
        return new CloseWindowHandler(frame);
    }

    @Override
    protected MenuProvider createLayoutHandler()
    {
        return PatientMenuBuilder.create();
    }

    @Override
    public PatientInfoDeidentifier getSeriesWindow(Series series)
    {
        return new PatientInfoDeidentifier(() -> series.getHeader().getPatientName(), () -> series.getHeader().getPatientSex(),
                                           () -> series.getHeader().getPatientAge(), () -> series.getStudy().getStudyDescription());
    }

    @Override
    public boolean isViewerClosing()
    {
        return true;
    }
}
