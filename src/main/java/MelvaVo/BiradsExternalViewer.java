/*
 * Adds a Birads launch action to the viewer frame. The action shows only when the feature state
 * reports a configured server, and it is offered for every series. When it runs, it reads the
 * study accession number from the dataset's series header and hands it to the feature's web
 * launcher. The icon is loaded on first use and then kept in a field.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;

import javax.swing.ImageIcon;

public class BiradsExternalViewer extends Launch3rdPartyHandler
{
    public static final String ICON_NAME = "birads32.png";
    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-Birads";
    private ImageIcon icon;

    public BiradsExternalViewer(ViewingFrame p_mainFrame, BiradsFeatureState p_feature)
    {
        super(p_mainFrame, p_feature);
    }

    @Override
    protected ImageIcon getIcon()
    {
        // The icon is loaded on the first call only, and later calls return the cached instance.
        if (icon == null)
        {
            icon = Icons.getIcon(ICON_NAME);
        }
        return icon;
    }

    @Override
    protected String getActionKey()
    {
        return LAUNCH_KEY;
    }

    @Override
    protected boolean isAvailableFor(final SeriesView series)
    {
        // Every series qualifies, so the only gate in this class is shouldBeVisible.
        return true;
    }

    @Override
    protected boolean shouldBeVisible()
    {
        // The cast matches the feature type taken by the constructor.
        return ((BiradsFeatureState) getFeature()).isServerConfigured();
    }

    @Override
    protected String getDisplayName()
    {
        return "Birads";
    }

    @Override
    protected LaunchTask createLaunchTask(final ImageDataset p_dataset)
    {
        return new LaunchTask(getMainFrame())
        {
            @Override
            public void execute() throws Exception
            {
                BiradsFeatureState feature = (BiradsFeatureState) getFeature();
                // The accession number is read when the task executes, not when the task is
                // created.
                String studyAccessionNumber = p_dataset.getSeriesHeader().getStudyAccessionNumber();
                feature.getLauncher().launch(studyAccessionNumber);
            }
        };
    }
}
