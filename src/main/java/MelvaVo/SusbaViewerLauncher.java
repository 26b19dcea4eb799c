/*
 * Toolbar launcher that starts an external program for the current study. It is shown only when
 * the layout manager's current study is ultrasound and the configured application path is valid. A
 * launch builds the command line from the application path followed by -openStudy and the study
 * instance UID.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Launch3rdParty.SessionLauncher;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

public class SusbaViewerLauncher extends SessionLauncher {

	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-SUSBA";
	private static final String ICON_FILE = "siemens_susba_32.png";

	public SusbaViewerLauncher(ViewingFrame mainFrame,
			ApplicationPathPreference preference) {
		super(mainFrame, preference);
	}

	@Override
	protected boolean isShownInToolBar() {
		return true;
	}

	@Override
	protected ImageIcon getIcon() {
		return Icons.getIcon(ICON_FILE);
	}

	@Override
	protected String getActionKey() {
		return LAUNCH_ID;
	}

	@Override
	protected boolean isAvailableFor(SeriesView currentSeriesView) {
		// Reads the layout manager's current study instead of the series view argument; when no
		// study is current, the button is hidden.
		final Study study = getMainFrame().getLayoutManager().getCurrentStudy();
		if (study == null) {
			return false;
		}
		final LogicalModality modality = study.getModality();
		// The path check runs only for ultrasound studies, so the invalid-path trace appears only
		// for them.
		return LogicalModality.ULTRASOUND.equals(modality) && shouldBeVisible();
	}

	@Override
	protected boolean shouldBeVisible() {
		if ( getLaunchSession().hasValidApplicationPath()) {
			return true;
		}
		DebugUtilities.printTrace(getDisplayName() + ": application path is invalid or sUSBA is not installed");
		return false;
	}

	@Override
	protected String getDisplayName() {
		return SusbaLauncher.DISPLAY_NAME;
	}

	@Override
	protected LaunchTask createLaunchTask(ImageDataset dataset) {
		final ViewingFrame viewingFrame = getMainFrame();
		return new LaunchActionBase(this, viewingFrame) {
			@Override
			protected String[] getCommandParameters()
					throws IOException {
				showStatus("Launching" + getCommandPath());
				// Both the application path and the current study are read again when the launch
				// happens, not when the button was shown.
				return buildArguments(SusbaViewerLauncher.this.getLaunchSession().getApplicationPath(), viewingFrame.getLayoutManager().getCurrentStudy().getStudyInstanceUid());
			}
		};
	}
	
	@VisibleForTesting
	static String[] buildArguments(String applicationPath, String studyUid3) {
		List<String> args = Lists.newArrayList();
		final SplitQuoted splitQuoted = new SplitQuoted('"');
		args.addAll(splitQuoted.split(applicationPath));
		args.add("-openStudy");
		args.add(studyUid3);
		return args.toArray(new String[]{});
	}
}
