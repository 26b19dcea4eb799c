/*
 * Toolbar action that sends the study of the selected series view to Cerner VDI. It asks the
 * launcher whether the order may be launched and which key to use, strips the postfix through the
 * launcher, and hands the patient id or accession number to CernerVdiSupport.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;

public class CernerVdiAction extends BaseActionHandler {

    private final AbstractMainframe mainframe;
    private final CernerVdiLauncher launcher;

    CernerVdiAction(ViewingFrame mainframe,
            CernerVdiLauncher launcher) {
        this.mainframe = mainframe;
        this.launcher = launcher;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // Returns without doing anything when no series view is selected or it has no study
        // series.
        SeriesView seriesView = mainframe.getViewingArea().getSelectedSeriesView();
        if (seriesView != null) {
            Series series = seriesView.getDataset().getStudySeries();
            if (series != null) {
                StudyOrderId order = series.createLayout();

                // When the launcher refuses the order, no search is sent.
                if (!launcher.canLaunchForOrder(order)) {
                    return;
                }
                
                // The launcher's setting picks the search key; only one of the two searches is
                // sent.
                if(launcher.shouldOpenByPatientId()) {
                    CernerVdiSupport.openByPatientId(launcher.stripPostFix(order.getPatientId()));
                } else {
                    CernerVdiSupport.openByAccessionNumber(launcher.stripPostFix(order.getAccessionNumber()));
                }
            }
        }
    }

    /**
     * Wraps the action registered under FEATURE_NAME in a drop-down toolbar button.
     */
    public JButton createButton() {
        return new ToolBarDropDownButton(createAction());
    }

    private Action createAction() {
        return mainframe.createAction(
                CernerVdiConfig.FEATURE_NAME,
                this);
    }

}
