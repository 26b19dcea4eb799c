/*
 * Adds a ClickView action built on the shared icon launcher base class. The action is offered only
 * for series that the feature's manager accepts, judged by the dataset modality and an
 * organization code read from the series header. On launch, it passes the study accession number
 * and organization code through PostFixStripper. It then asks the current manager to show the
 * result, with the session main window as the parent component.
 */
package MelvaVo;

import HttpUtilities.UriBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.PostRequestLauncher;
import Viewer.Launch3rdParty.ServerUrlPreference;

import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class ClickViewExternalViewer extends ImageIconLauncher
{
    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-ClickView";
    private static final String ICON_NAME = "clickview.png";
    private static final String NAME = "ClickView";
    /**
     * Package-visible so ClickViewManagerImpl appends the same path to the server base URL when it
     * builds its login URL.
     */
    static final String LOGIN_PATH = "/LoginADAutoLogin.asp";

    public ClickViewExternalViewer(final ServerUrlPreference p_featureState, final ViewingFrame p_mainFrame)
    {
        super(p_featureState, p_mainFrame, new PostRequestLauncher());
    }

    @Override
    protected String getIconName()
    {
        return ICON_NAME;
    }

    @Override
    protected String getPath()
    {
        return LOGIN_PATH;
    }

    @Override
    protected String getActionKey()
    {
        return LAUNCH_KEY;
    }

    private static String getHeaderValue(final SeriesHeader p_header)
    {
        // Availability and launch both read the organization code through this one lookup, so they
        // use the same value.
        return (String) p_header.getElementValue(-2);
    }

    @Override
    protected boolean isAvailableFor(final SeriesView p_series)
    {
        // Both the base class check and the manager's modality and organization rules must pass.
        return super.isAvailableFor(p_series) && isPresentableFor(p_series);
    }

    private boolean isPresentableFor(final SeriesView p_series)
    {
        String modality = p_series.getDataset().getModality().getModalityString();
        String organizationCode = getHeaderValue(p_series.getSeriesInfo().getHeader());
        // getManager rebuilds the manager when preferences have changed, so this check always uses
        // the current accepted modality and organizations.
        return getFeatureState().getManager().isPresentable(modality, organizationCode);
    }

    @Override
    protected String getDisplayName()
    {
        return NAME;
    }

    ClickViewFeatureState getFeatureState()
    {
        return (ClickViewFeatureState) super.getFeature();
    }

    @Override
    protected void launchRequest(final ImageDataset p_dataset, final UriBuilder p_builder)
    {
        String medicalRecordNumber = p_dataset.getSeriesHeader().getStudyAccessionNumber();
        String organizationCode = getHeaderValue(p_dataset.getSeriesHeader());
        // The header's accession number and the organization code go through PostFixStripper, and
        // the stripped value is what the manager sees.
        String accessionNumber = PostFixStripper.strip(medicalRecordNumber, organizationCode);
        // The main window becomes the parent for any error dialog the manager shows.
        getFeatureState().getManager().show(accessionNumber, getFeatureState().getSession().getMainWindow());
    }
}
