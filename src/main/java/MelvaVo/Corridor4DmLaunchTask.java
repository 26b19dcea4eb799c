/*
 * Toolbar launcher shown when the session has a valid application path and enabled when the
 * current study includes nuclear medicine. Each launch creates a new Corridor4DmExport, and all of
 * them share one DicomObjectCache owned by this task. A Corridor4DmCloseListener registered on the
 * viewing frame closes the task on any WorkflowFlagEvent, and close clears the shared cache before
 * the base class closes.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.SessionLauncher;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import javax.swing.ImageIcon;

/**
 * Toolbar launcher for Corridor 4DM, offered for studies that contain nuclear medicine series.
 */
class Corridor4DmLaunchTask extends SessionLauncher {

    static final ImageIcon icon = Icons.getIcon("corridor4DM.png");

    private final DicomObjectCache imageQualityTracker;
    private final EventListener closeListener;

    public Corridor4DmLaunchTask(Corridor4DmFeatureState settings, ViewingFrame viewingFrame) {
        super(viewingFrame, settings);

        // One cache per task, passed to every export it creates and emptied in close.
        this.imageQualityTracker = new DicomObjectCache(viewingFrame.getSession());

        closeListener = this.createCloseListener();
        viewingFrame.addListener(WorkflowFlagEvent.class, closeListener);
    }

    @Override
    public void close() {
        imageQualityTracker.clear();
        super.close();
    }

    @Override
    protected CommandLineLauncher createLaunchTask(ImageDataset dataset) {
        // The constructor only accepts a Corridor4DmFeatureState as the launch session, which this
        // cast relies on.
        Corridor4DmFeatureState settings = (Corridor4DmFeatureState) getLaunchSession();
        return new Corridor4DmExport(getMainFrame(), settings, imageQualityTracker);
    }

    @Override
    protected String getActionKey() {
        return Corridor4DmLauncher.launchAction;
    }

    @Override
    public boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return getLaunchSession().getFeatureName();
    }

    @Override
    protected ImageIcon getIcon() {
        return Corridor4DmLaunchTask.icon; // Change Icon here.
    }

    @Override
    protected boolean shouldBeVisible() {
        return getLaunchSession().hasValidApplicationPath();
    }

    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        // Checks the whole current study rather than the given view; with no current study the
        // tool is unavailable.
        final Study currentStudy = getMainFrame().getLayoutManager().getCurrentStudy();

        if (currentStudy == null) {
            return false;
        }

        return currentStudy.getModalities().contains(LogicalModality.NUCLEAR_MEDICINE);
    }

    private EventListener createCloseListener() {
        return new Corridor4DmCloseListener(this);
    }

}
