/*
 * Toolbar launcher that sends a dataset's images to Voxar 3D. It is offered for a series view only
 * when the dataset has images, is not read-only and the configured application path is valid.
 * Launching collects the SOP instance UIDs of the dataset's images and hands them to the shared
 * Voxar3DManager. The manager is fetched with the current application path, so the worker thread
 * knows which command to start.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class Voxar3DLauncher extends Launch3rdPartyHandler {

    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-Voxar3D";
    private ImageIcon icon;

    public Voxar3DLauncher(final ApplicationPathPreference feature, final ViewingFrame frame) {
        super(frame, feature);
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_KEY;
    }

    @Override
    protected ImageIcon getIcon() {
        // Loaded on first use and cached for later calls.
        if (null == icon) {
            icon = Icons.getIcon("voxar3d.png");
        }
        return icon;
    }

    @Override
    public boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected boolean isAvailableFor(final SeriesView view) {
        final ImageDataset dataset = view.getDataset();
        return !dataset.isEmpty() && !dataset.isReadOnly() && shouldBeVisible();
    }

    protected ApplicationPathPreference getLauncherSettings() {
        return (ApplicationPathPreference)super.getFeature();
    }

    @Override
    protected boolean shouldBeVisible() {
        return getLauncherSettings().hasValidApplicationPath();
    }

    @Override
    protected String getDisplayName() {
        return "Voxar 3D";
    }

    final List collectImageUids(final ImageDataset dataset) {
        // The UIDs keep the dataset's image order; the list is presized to the image count.
        final List list = new ArrayList(dataset.getImageCount());
        final SeriesHeader header = dataset.getSeriesHeader();
        for (final ImageId id : dataset.getImages()) {
            list.add(header.getImageSopInstanceUid(id));
        }
        return list;
    }

    @Override
    protected LaunchTask createLaunchTask(final ImageDataset dataset) {
        return new LaunchTask(getMainFrame()) {
            @Override
            public void execute() throws Exception {
                try {
					List list = collectImageUids(dataset);
					// loadImages blocks until the worker thread has handled the request, so
					// execute finishes only after the images were sent or the attempt failed.
					getVoxarManager().loadImages(list);
                } catch (Throwable e) {
                	// Any failure, errors included, is rethrown as an IOException whose message is
                	// the original's toString and whose stack trace is copied; the cause is not
                	// set.
                	IOException ioe = new IOException(e.toString());
                	ioe.setStackTrace(e.getStackTrace());
                    throw ioe;
                }
			}
        };
    }

    final Voxar3DManager getVoxarManager() {
        // Each call passes the current path, but the worker uses the new command only when it next
        // has to start and connect the Voxar process.
        return Voxar3DManager.getInstance(getLauncherSettings().getApplicationPath());
    }

    @Override
    public FeatureSessionState getFeature() {
        return getLauncherSettings();
    }

}
