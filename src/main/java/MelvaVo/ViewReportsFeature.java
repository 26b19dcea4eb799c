/*
 * Declares the report viewing feature: it requires PACS, registers the view and PDF export action
 * descriptors in each new session's action registry, and gives each main frame a
 * ViewReportsFrameExtender. openStudyReports opens a study's reports by passing its first series
 * header to the report viewer listeners of every frame extender on the frame.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.SeriesLoadListener;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class ViewReportsFeature extends Feature {

    static final String reportsLabel = "View Reports"; // NON-NLS

    private static final String exportLabel = "Export Report to PDF..."; // NON-NLS

    /**
     * The id "REPORT-EXPORT" is the one ViewReportsFrameExtender passes to createAction for its
     * export action.
     */
    public static final ActionDescriptor exportReportAction =
        new ActionDescriptor("REPORT-EXPORT", // NON-NLS
            exportLabel,
            Icons.getIcon("exportReportToPdf_24x24.png"), // NON-NLS
            exportLabel,
            0, false);

    /**
     * The id "REPORT-VIEWER" likewise matches the frame extender's view action and its search menu
     * items.
     */
    public static final ActionDescriptor viewReportsAction = new ActionDescriptor("REPORT-VIEWER", //NON-NLS
        reportsLabel,
        Icons.getIcon("reports.png"), // NON-NLS
        reportsLabel,
        KeyEvent.VK_R,
        false,
        ShortcutKeysSequence.create(KeyEvent.VK_V));

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public String getName() {
        return reportsLabel;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainframe) {
        return new ViewReportsFrameExtender(mainframe);
    }

    public static void openStudyReports(ViewingFrame viewingFrame, Study study) {
        if (study == null) {
            return;
        }
        // The study must have at least one series; only the first series' header and data source
        // are used.
        Series series = study.getSeriesList().get(0);
        SeriesHeader header = series.getHeader();
        DataSource dataSource = viewingFrame.getSession().getDataSourceFor(series);
        for (SeriesLoadListener listener : getReportViewers(viewingFrame)) {
            // reuseFrame is false for every listener; ViewReportsFrameExtender's listener responds
            // by calling ReportAction.showReport.
            listener.onSeriesLoaded(viewingFrame, dataSource, header, false);
        }
    }

    private static List<SeriesLoadListener> getReportViewers(ViewingFrame viewingFrame) {
        List<SeriesLoadListener> list = new ArrayList<>();

        // Each extender's list is copied into this new ArrayList, so the lists the extenders
        // return are never modified.
        for (FrameExtender frameExtender : viewingFrame.getFrameExtenderList().getExtenders()) {
            list.addAll(frameExtender.getReportViewerInterfaceList());
        }

        return list;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Both descriptors are registered again for every session passed in, before the superclass
        // builds the session state.
        session.getActionRegistry().registerDescriptor(exportReportAction, ActionCategories.file);
        session.getActionRegistry().registerDescriptor(viewReportsAction, ActionCategories.reports);
        return super.createFeatureSessionState(session);
    }
}
