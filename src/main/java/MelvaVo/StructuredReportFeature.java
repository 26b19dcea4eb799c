/*
 * Plugs structured report support into the viewer and needs no PACS. For each session it registers
 * the show action under the reports category and creates a state that keeps the SR window bounds.
 * For each main frame it installs the SR data filter so SR series are not shown as images. Only
 * viewing frames of viewer type also get a frame extender, which wires up the loader and the menu.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class StructuredReportFeature extends Feature {

    static final String ACTION_KEY = "SHOW-STRUCTURED-REPORTS";
    private static final String ACTION_LABEL = "Show Structured Reports";
    /**
     * The same ACTION_KEY is what the frame extender passes to createAction, which ties the
     * frame's action to this registered descriptor.
     */
    private static final ActionDescriptor showAction = new ActionDescriptor(ACTION_KEY, ACTION_LABEL, Icons.getIcon("document.png"),
            ACTION_LABEL, 0, false);

    @Override
    public String getName() {
        return "Structured Reports Feature";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        session.getActionRegistry().registerDescriptor(showAction, ActionCategories.reports);
        return new StructuredReportSessionState(session);
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        frame.addViewableDataFilter(new SrDataFilter());
        if (isViewerFrame(frame)) {
            return new StructuredReportFrameExtender((ViewingFrame) frame, this);
        }
        // Other frames get no extender, but they still keep the filter added above.
        return null;
    }

    static boolean isViewerFrame(AbstractMainFrame frame) {
        return frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER;
    }

    public static boolean isSrModality(String modalityString) {
        // True only when the string resolves to the SR modality.
        return Modality.SR == Modality.getInstance(modalityString);
    }

}
