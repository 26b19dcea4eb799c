/*
 * For a viewer frame, builds one loader that is bound to the feature's session state. It creates
 * the show action with a handler that calls that loader. When the menu bar is a viewing menu bar,
 * it hooks a listener onto its reports menu; other menu bars are left unchanged.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JMenu;

public class StructuredReportFrameExtender extends FrameExtender {

    private final StructuredReportLoader reports;
    private final Action showAction;

    public StructuredReportFrameExtender(ViewingFrame frame, Feature feature) {
        super(frame.getSession());
        // This needs the session state that createFeatureSessionState already created for this
        // feature; the cast assumes it is a StructuredReportSessionState.
        StructuredReportSessionState state = (StructuredReportSessionState) getSession().getFeatureSession(feature);
        reports = new StructuredReportLoader(frame, state);
        showAction = frame.createAction(StructuredReportFeature.ACTION_KEY, new ShowReportsHandler(reports));
    }

    @Override
    public void extendMenuBar(BaseMenuBar menuBar) {
        if (menuBar instanceof ViewingMenuBar) {
            JMenu menu = ((ViewingMenuBar) menuBar).getReportsMenu();
            menu.addMenuListener(new ReportMenuListener(menu, showAction, reports));
        }
    }

}
