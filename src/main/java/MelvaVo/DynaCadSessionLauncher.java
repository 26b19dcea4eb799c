/*
 * Launcher for the DynaCAD viewer. It offers the launch for a selected series that has images and
 * an accession number, as long as the settings hold a valid application path. On launch it runs
 * the configured executable with the arguments built by buildArguments. The settings are the
 * launch session passed to the constructor, cast to DynaCadSettings, so that session must be a
 * DynaCadSettings.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javax.swing.ImageIcon;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Launch3rdParty.SessionLauncher;

public class DynaCadSessionLauncher extends SessionLauncher {
	private static final String launchId = "LAUNCH-EXTERNAL-VIEWER-DynaCad";
	private static final String iconPath = "dynacad.png";

	public DynaCadSessionLauncher(final ViewingFrame mainframe, ApplicationPathPreference session) {
		super(mainframe, session);
	}

	protected DynaCadSettings getSettings() {
		// The cast throws ClassCastException if the constructor received another kind of
		// ApplicationPathPreference.
		return (DynaCadSettings) super.getLaunchSession();
	}

	@Override
	protected ImageIcon getIcon() {
		return Icons.getIcon(iconPath);
	}

	@Override
	protected String getActionKey() {
		return launchId;
	}

	protected boolean isEnabledByDefault() {
		return true;
	}

	@Override
	protected boolean isAvailableFor(SeriesView selectedSeries) {
		ImageDataset series = selectedSeries.getDataset();
		// An empty dataset is rejected before its study is read, and a blank accession number
		// before the settings are asked.
		if(series.isEmpty()) return false;

		if (StringCheck.isStringBlank(series.getStudySeries()
				.getStudy().getAccessionNumber())) {
			return false;
		}
		return shouldBeVisible();
	}

	@Override
	protected boolean shouldBeVisible() {
		return getSettings().hasValidApplicationPath();
	}

	@Override
	protected String getDisplayName() {
		return "DynaCAD";
	}

	@Override
	protected LaunchTask createLaunchTask(ImageDataset dataset) {
		ViewingFrame frame = getMainFrame();
		return new LaunchActionBase(this, frame) {
			@Override
			protected String[] getCommandParameters() throws IOException {
				// The study's accession number fills the -s slot, and the value of the settings'
				// preference node fills the optional -w slot.
				List<String> arguments = buildArguments(getSettings().getApplicationPath(),
					getSettings().getSession().getUsername(),
					dataset.getStudySeries().getStudy().getAccessionNumber(),
					getSettings().getPreferenceNode());
				showStatus("Launching" + getDisplayName());
				return arguments.toArray(new String[arguments.size()]);
			}
		};
	}

	@VisibleForTesting
	static List<String> buildArguments(String exe, String username, String sessionId, Optional<String> webServerIp) {
		final List<String> result = Lists.newArrayList();
		// The executable setting is split by SplitQuoted on the double quote character, and each
		// piece becomes its own argument ahead of the fixed flags. With user ann, value A1 and a
		// present server value h, the list ends in -u ann -s A1 -w h. With an empty Optional the
		// -w pair is left out.
		result.addAll(new SplitQuoted('"').split(exe));
		result.add("-u");
		result.add(username);
		result.add("-s");
		result.add(sessionId);
		if (webServerIp.isPresent()) {
			result.add("-w");
			result.add(webServerIp.get());
		}
		return result;
	}

	@Override
	public ApplicationPathPreference getLaunchSession() {
		return getSettings();
	}

	@Override
	public FeatureSessionState getFeature() {
		return getSettings();
	}
}
