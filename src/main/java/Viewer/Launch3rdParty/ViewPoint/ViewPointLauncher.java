package Viewer.Launch3rdParty.ViewPoint;

import DataStructures.GenericCache;

import MelvaVo.IconLoader;
import MelvaVo.Icons;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.SessionLauncher;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Executor;

import javax.swing.ImageIcon;

/**
 * Actions, states and user preference for Launching ViewPoint from a DICOM Object.
 *
 */

public class ViewPointLauncher extends SessionLauncher {
    private static final String NAME = "ViewPoint";
    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + NAME;
    private static final String DISPLAY_COMMAND = "display";
    private static final String LOOKUP_COMMAND = "lookup";
    private static final String STUDY_UID_FLAG = "/suid";
    /**
     * 10 * 60 * 1000 = 600000 ms.
     */
    private static final int CACHE_TIMEOUT_MS = 10*60*1000;    //10 minutes
    /*
     * Stores the most recent study UID's that have been queried to lookup whether that corresponding
     * study can be opened in ViewPoint.
     */
    static final GenericCache<String, Boolean> lookupCache = new GenericCache<>(CACHE_TIMEOUT_MS);
    /**
     * Static and bounded to 1, shared by every ViewPointLauncher for lookup processes.
     */
    private static final Executor lookupExecutor = new BoundedExecutor(1);

    /**
     * Only the latest lookup is kept, so an earlier one can be cancelled.
     */
    private TaskController<Boolean> pendingLookup;

    public ViewPointLauncher(ApplicationPathPreference session, ViewingFrame mainFrame) {
        super(mainFrame, session);
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_ID;
    }

    @Override
    protected CommandLineLauncher createLaunchTask(ImageDataset dataset) {
        return new ViewPointDisplayTask(this, getMainFrame(), dataset);
    }

    @Override
    public boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return NAME;
    }

    @Override
    protected ImageIcon getIcon() {
        return Icons.getIcon(NAME + ".png"); //$NON-NLS-1$
    }

    @Override
    protected boolean shouldBeVisible() {
        return getLaunchSession().hasValidApplicationPath();
    }

    /**
     * Overridden to check for ultrasound and the study lookup.
     */
    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        // Every availability check cancels the previous lookup, even one for the same study.
        if (pendingLookup != null) {
            pendingLookup.cancel();
        }
        ImageDataset dataset = seriesView.getDataset();

        // Empty datasets, non-US modalities and an invalid application path return false without
        // starting a lookup.
        return (
                dataset.isEmpty() ||   //empty dataset, maybe for tab creation.
                //only US objects are opened in ViewPoint.
                dataset.getModality() != Modality.US ||
                //check the launch settings
                !shouldBeVisible()
               ) ? false : checkStudyLookup(dataset);

    }

    /**
     * Returns the cached lookup result for the study, or false while a lookup is started.
     */
    private boolean  checkStudyLookup(ImageDataset dataset) {
        // On a cache miss this returns false for now and starts a lookup. A later check can then
        // use the cached result.
        String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();
        final Boolean studyLookupResult = lookupCache.get(studyUid);
        if (studyLookupResult == null) {
            buildFailureMessage(studyUid);
            return false;
        }
        return studyLookupResult;
    }

    private void buildFailureMessage(String studyUid) {
        // The success callback is run through the event-thread invoker.
        pendingLookup = CallableUtilities.executeAsync(new ViewPointLookupCallable(this, studyUid), lookupExecutor)
        .onSuccess(this::onLookupComplete)
        .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * The lookup has cached its result, so the action is checked again to show it.
     */
    private void onLookupComplete(Object available) {
        refreshState();
    }
}
