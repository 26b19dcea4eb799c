/*
 * Toolbar action that opens the Merge Cardio review page in a browser for the patient of the
 * selected series. The base launcher combines the server URL from the session state with the
 * review path and one PID parameter. The action is shown only when a non-blank server URL is
 * configured, and enabled only when the selected series also has a dataset.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.ServerUrlPreference;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func0;

/**
 * Uses a web browser to launch the external viewer, passing the patient ID
 * as the PID parameter of the study review page.
 */
public class MergeCardioLaunchAction extends ImageIconLauncher {

    private static final String PATIENT_ID_PARAM = "PID";
    private static final String REVIEW_PATH = "/vericis_web/studyreviewdefault.asp";
    private static final String ICON_FILE = "merge_cardio.png";
    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-" + MergeCardioFeature.KEY;

    private final Func0<WebLauncher> webLauncherFactory;

    public MergeCardioLaunchAction(ViewingFrame frame, ServerUrlPreference feature) {
        // Production path: a new Internet Explorer launcher for each launch.
        this(frame, feature, () -> new WebLauncherInternetExplorer());
    }

    @VisibleForTesting
    MergeCardioLaunchAction(ViewingFrame frame, ServerUrlPreference feature, Func0<WebLauncher> webLauncherFactory) {
        super(feature, frame);
        this.webLauncherFactory = webLauncherFactory;
    }

    @Override
    protected WebLauncher createWebLauncher(ImageDataset dataset) {
        // Called for each launch, so each launch gets its own launcher from the factory.
        return webLauncherFactory.call();
    }

    @Override
    protected String getPath() {
        return REVIEW_PATH;
    }

    @Override
    protected ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
        String patientID = getPatientId(dataset);
        // The patient ID comes from the dataset's study series, so the launch follows the series
        // that was acted on.
        return ImmutableList.of(new LaunchParameter(PATIENT_ID_PARAM, patientID));
    }

    private static String getPatientId(ImageDataset dataset) {
        return dataset.getStudySeries().getPatient().getPatientId();
    }

    @Override
    protected String getIconName() {
        return ICON_FILE;
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_KEY;
    }

    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        // An empty series has no patient to pass, so the action is disabled even when a URL is
        // set.
        if (seriesView.getDataset().isEmpty()) {
            return false;
        }
        return shouldBeVisible();
    }

    @Override
    protected boolean shouldBeVisible() {
        // The cast holds because MergeCardioFeature creates this session state type.
        MergeCardioSessionState feature = (MergeCardioSessionState) getFeature();
        // getUrl reads the control file on each call, so visibility follows the current value.
        // Both null and blank, such as "  ", hide the action.
        if (feature.getUrl() == null) {
            return false;
        }
        if (StringUtils.isBlank(feature.getUrl())) {
            return false;
        }
        return true;
    }

    @Override
    protected String getDisplayName() {
        return MergeCardioFeature.DISPLAY_NAME;
    }

}
