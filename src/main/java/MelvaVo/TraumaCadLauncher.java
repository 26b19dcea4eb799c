/*
 * Launches the TraumaCad server page for a dataset. It supplies an action key, display name, icon
 * file, server path and a parameter list for the ImageIconLauncher base to use. Subclasses may
 * change the name, key and path, but the parameter list is fixed.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class TraumaCadLauncher extends ImageIconLauncher {

	private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-TraumaCad";
	private static final String ICON_FILE = "traumacad-27.png";
	private static final String VIEWER_NAME = "TraumaCad";
	private static final String SERVER_PATH = "/traumacadserver/Main/index_flash.aspx";
	private static final String NEW_CASE_PARAM = "newcase";
	private static final String STUDY_UID_PARAM = "studyuid";
	private static final String USER_ID_PARAM = "userid";

	/**
	 * Shared by every instance and filled once in the static block; it holds only newcase=1.
	 */
	private static final List<LaunchParameter> defaultParams = new ArrayList<LaunchParameter>();

	static {
		defaultParams.add(new LaunchParameter(NEW_CASE_PARAM, "1"));
	}

	public TraumaCadLauncher(final TraumaCadSessionState feature, final ViewingFrame frame) {
		super(feature, frame);
	}

	@Override
	protected String getActionKey() {
		return LAUNCH_KEY;
	}

	@Override
	protected String getDisplayName() {
		return VIEWER_NAME;
	}

	@Override
	protected String getIconName() {
		return ICON_FILE;
	}

	@Override
	protected final ImmutableList<LaunchParameter> getParameters(final ImageDataset dataset) {
		// Built fresh for each launch in a fixed order: newcase=1, then the session user name as
		// userid, then the dataset's study instance UID as studyuid. The method is final, so every
		// subclass sends the same three parameters.
		return ImmutableList.<LaunchParameter> builder()
				.addAll(defaultParams)
				.add(new LaunchParameter(USER_ID_PARAM, getFeature().getSession().getUsername()))
				.add(new LaunchParameter(STUDY_UID_PARAM, dataset.getStudySeries().getStudy().getStudyInstanceUid()))
				.build();
	}

	@Override
	protected String getPath() {
		return SERVER_PATH;
	}

}
