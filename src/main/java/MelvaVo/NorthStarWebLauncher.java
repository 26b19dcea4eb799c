/*
 * Toolbar icon launcher that opens the configured server in a web browser for the selected study.
 * The path is "/#/viewer/" followed by the study instance UID of the selected series view, and the
 * username and password from NorthStarSessionState are passed as launch parameters. The icon is
 * shown only when a server URL is configured and the series' dataset is not empty. The
 * WebLauncherDesktop is fixed at construction and reused for every dataset.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

public class NorthStarWebLauncher extends ImageIconLauncher {

	private static final String USERNAME_PARAM = "username";
	private static final String PASSWORD_PARAM = "password";

	private static final String VIEWER_PATH = "/#/viewer/";
	private static final String ICON_FILE = "terarecon.png";
	
	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + NorthStarLauncher.NAME;
	
	/**
	 * Returned by createWebLauncher for every dataset; the package constructor lets a test supply
	 * its own instance.
	 */
	private final WebLauncherDesktop webLauncher;

	public NorthStarWebLauncher(ViewingFrame mainFrame, NorthStarSessionState launchSessionState) {
		this(mainFrame, launchSessionState, new WebLauncherDesktop());
	}
	
	@VisibleForTesting
	NorthStarWebLauncher(ViewingFrame mainFrame, NorthStarSessionState launchSessionState,
			WebLauncherDesktop webLauncher) {
		super(launchSessionState, mainFrame);
		this.webLauncher = webLauncher;
	}
	
	@Override
	protected WebLauncherDesktop createWebLauncher(ImageDataset dataset) {
		return webLauncher;
	}
	
	protected NorthStarSessionState getNorthStarSessionState() {
		// The cast holds because both constructors require a NorthStarSessionState for the
		// superclass.
		return (NorthStarSessionState) super.getFeature();
	}
	
	@Override
	protected String getPath() {
		// Follows the series view currently selected in the main window. Example: a study UID of
		// 1.2.3 gives "/#/viewer/1.2.3".
		final ImageDataset imageDataset = 
				(getNorthStarSessionState().getSession()).getMainWindow().getViewingArea().getSelectedSeriesView().
				getDataset();
		final String studyInstanceUid = imageDataset.getStudySeries().getStudy().getStudyInstanceUid();
		final String path = MessageFormat.format("{0}{1}", VIEWER_PATH, studyInstanceUid);
		return path;
	}
	
	@Override
	protected ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
		// The username comes before the password. If decryption fails, the password parameter is
		// an empty string.
		ImmutableList<LaunchParameter> parameters = ImmutableList.<LaunchParameter> builder()
				.add(new LaunchParameter(USERNAME_PARAM, getNorthStarSessionState().getUserName()))
				.add(new LaunchParameter(PASSWORD_PARAM, getNorthStarSessionState().getPassword()))
				.build();
		return parameters;
	}

	@Override
	protected String getIconName() {
		return ICON_FILE;
	}

	@Override
	protected String getActionKey() {
		return LAUNCH_ID;
	}

	@Override
	protected boolean isAvailableFor(SeriesView currentSeriesView) {
		//hiding the icon if the study has no images. 
		if (currentSeriesView.getDataset().isEmpty()) {
			return false;
		}
		return shouldBeVisible();
	}

	@Override
	protected boolean shouldBeVisible() {
		// A missing URL and a URL of only whitespace both hide the launcher.
		if (getNorthStarSessionState().getUrl() == null) {
			return false;
		} 
		if (StringUtils.isBlank(getNorthStarSessionState().getUrl())) {
			return false;
		}
		return true;
	}

	@Override
	protected String getDisplayName() {
		return NorthStarLauncher.DISPLAY_NAME;
	}

	/**
	 * Returns the typed session state so the feature seen by callers is the same object the
	 * settings are read from.
	 */
	@Override
	public FeatureSessionState getFeature() {
		return getNorthStarSessionState();
	}
	
}
