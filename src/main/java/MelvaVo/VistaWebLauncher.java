/*
 * Launches an external web viewer for a dataset's patient through the inherited ImageIconLauncher.
 * The overrides supply the action key, display name, icon and server path; shouldLaunch gates
 * every launch on complete credentials in the settings, and getParameters builds the launch
 * parameters from the settings' shared user values plus the patient id and accession number.
 * refreshSettings lets the preference pane push saved changes into the launcher's state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;

/**
 * Opens the dataset's patient in VistaWeb, signing in with the VistaWeb credentials of the
 * settings. Without complete credentials nothing is launched and the user is told to set them.
 */
public class VistaWebLauncher extends ImageIconLauncher {

    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-VistaWeb";
    private static final String DISPLAY_NAME = "VistaWeb";
    private static final String ICON_FILE = "vistaweb-27.png";
    private static final String SERVER_PATH = "/vistaweb/default.aspx";

    static final String USER_NAME_PARAM = "UserName";
    static final String SITE_CODE_PARAM = "SiteCode";
    static final String DUZ_PARAM = "DUZ";
    static final String SSN_PARAM = "SSN";
    static final String PATIENT_ID_PARAM = "PatientID";
    static final String ACCESSION_PARAM = "AccessionNumber";

    private final VistaWebSettings settings;

    public VistaWebLauncher(VistaWebSettings settings, ViewingFrame frame) {
        super(settings, frame);
        this.settings = settings;
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_KEY;
    }

    @Override
    protected String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    protected String getIconName() {
        return ICON_FILE;
    }

    @Override
    protected String getPath() {
        return SERVER_PATH;
    }

    @Override
    protected boolean shouldLaunch() {
        if (settings.hasCredentials()) {
            return true;
        }
        // When credentials are incomplete, showStatus reports it instead and false is returned.
        showStatus(DISPLAY_NAME + ": enter your VistaWeb credentials in the user preferences first.");
        return false;
    }

    @Override
    protected ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
        // The four credential parameters always come first, in this order.
        ImmutableList.Builder<LaunchParameter> builder = ImmutableList.<LaunchParameter>builder()
                .add(new LaunchParameter(USER_NAME_PARAM, settings.getSharedUserName()))
                .add(new LaunchParameter(SITE_CODE_PARAM, settings.getSharedUserSiteCode()))
                .add(new LaunchParameter(DUZ_PARAM, settings.getSharedUserDuz()))
                .add(new LaunchParameter(SSN_PARAM, settings.getSharedUserSsn()));
        // Patient id and accession number are added only when present, so a study without a
        // patient or accession number gives only the credential parameters.
        Study study = dataset.getStudySeries().getStudy();
        if (study.getPatient() != null) {
            builder.add(new LaunchParameter(PATIENT_ID_PARAM, study.getPatient().getPatientId()));
        }
        if (study.getAccessionNumber() != null) {
            builder.add(new LaunchParameter(ACCESSION_PARAM, study.getAccessionNumber()));
        }
        return builder.build();
    }

    /**
     * Called after the preference pane has saved: the launch action follows the new server URL.
     */
    public void refreshSettings() {
        // Delegates to the inherited refreshState.
        refreshState();
    }
}
