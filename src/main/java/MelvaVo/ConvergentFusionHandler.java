/*
 * Connects a FusionToolLauncher feature to a viewing frame. Every launch creates a
 * PetCtFusionLauncher task that shares one DicomObjectCache built for the frame's session. The
 * action is shown and offered only while the launcher reports a valid application path.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;

import javax.swing.ImageIcon;

/**
 * The action that exports the fusion datasets of the frame and starts the Convergent PET/CT
 * fusion tool on them. It is available while the tool is installed and enabled.
 */
public class ConvergentFusionHandler extends Launch3rdPartyHandler {
    /**
     * Static, so the icon is loaded once for all handlers.
     */
    public static final ImageIcon ICON = Icons.getIcon("fusion.png");

    private final FusionToolLauncher fusionTool;
    private final DicomObjectCache objectCache;

    public ConvergentFusionHandler(FusionToolLauncher fusionTool, ViewingFrame frame) {
        super(frame, fusionTool);
        this.fusionTool = fusionTool;
        // One cache per handler, reused by every launch task it creates.
        this.objectCache = new DicomObjectCache(frame.getSession());
    }

    @Override
    protected ImageIcon getIcon() {
        return ICON;
    }

    @Override
    protected String getActionKey() {
        return ImageFusionLauncher.LAUNCH_EVENT;
    }

    @Override
    protected boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        // Uses the same test as visibility, so the action is offered exactly when it is shown.
        return shouldBeVisible();
    }

    /**
     * Runs from the base constructor too, before fusionTool is set, so it reads the base's feature.
     */
    @Override
    protected boolean shouldBeVisible() {
        return ((FusionToolLauncher) getFeature()).hasValidApplicationPath();
    }

    @Override
    protected String getDisplayName() {
        return ImageFusionLauncher.FUSION_TITLE;
    }

    @Override
    protected LaunchTask createLaunchTask(ImageDataset dataset) {
        return new PetCtFusionLauncher(getMainFrame(), fusionTool, objectCache);
    }

    /**
     * Launches as if the user chose the action, for a protocol that starts the tool itself.
     */
    public void requestLaunch() {
        // Goes through the base class's launch path, so task creation is the same as for the
        // toolbar button.
        launch();
    }
}
