/*
 * Toolbar and menu action that opens the frame's current study in Merge CADstream. It is always
 * shown but enabled only for magnetic resonance studies, and it hands the launch to the session
 * state, which also closes any study that this frame opened earlier.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import javax.swing.ImageIcon;

public class MergeCadStreamLaunchAction extends Launch3rdPartyHandler {

    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-" + MergeCadStreamFeature.KEY;
    private static final String ICON_FILE = "merge_cad_stream.png";

    public MergeCadStreamLaunchAction(ViewingFrame frame, MergeCadStreamSessionState feature) {
        super(frame, feature);
    }

    protected MergeCadStreamSessionState getSessionState() {
        // The cast holds because MergeCadStreamFeature always builds this action with a
        // MergeCadStreamSessionState.
        return (MergeCadStreamSessionState) super.getFeature();
    }

    @Override
    protected boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected ImageIcon getIcon() {
        return Icons.getIcon(ICON_FILE);
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_KEY;
    }

    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        Study study = getMainFrame().getLayoutManager().getCurrentStudy();
        // With no current study the action is disabled rather than failing on a null modality.
        if (study == null) {
            return false;
        }
        LogicalModality modality = study.getModality();
        return LogicalModality.MAGNETIC_RESONANCE.equals(modality);
    }

    @Override
    protected boolean shouldBeVisible() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return MergeCadStreamFeature.DISPLAY_NAME;
    }

    @Override
    protected LaunchTask createLaunchTask(ImageDataset dataset) {
        // The dataset is ignored; the study comes from the main frame's layout manager, as in
        // isAvailableFor.
        return getSessionState().openStudy(getMainFrame());
    }

    @Override
    public FeatureSessionState getFeature() {
        return getSessionState();
    }
}
