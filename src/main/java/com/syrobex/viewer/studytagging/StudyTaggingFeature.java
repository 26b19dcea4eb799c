/*
 * Plugs study tagging into the viewer session. At session creation it requires a user object store
 * with version 1 support and registers the tag-study action. It then builds a study info cache,
 * backed by a study search on the session's data source, and a tag model, and bundles them into
 * the session state. For each main frame it builds an extender from that shared state. Viewer
 * frames get the save dialog; search frames get the browser component, tag model and study info
 * cache.
 */
package com.syrobex.viewer.studytagging;

import MelvaVo.Icons;
import MelvaVo.ActionCategories;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;
import com.syrobex.viewer.studytagging.model.StudyInfoCache;
import com.syrobex.viewer.studytagging.model.TagModel;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.util.Set;
import java.util.function.Function;

public class StudyTaggingFeature extends Feature {
	static final String STUDY_TAGGING_FEATURE_NAME = "Study Tagging";
	static final String TAG_STUDY_ICON_NAME = "study-tags-64.png";
	static final String TAG_STUDY_TAB_ICON_NAME = "study-tags-tab-64.png";

	/**
	 * One static descriptor is registered into each new session's action registry under the file
	 * category.
	 */
	private static final ActionDescriptor TAG_STUDY_ACTION = new ActionDescriptor("TAG-STUDY",
		StudyTaggingLocalization.getString("StudyTaggingFeature.Label"), // $NON-NLS$
		Icons.getIcon(TAG_STUDY_ICON_NAME),
		StudyTaggingLocalization.getString("StudyTaggingFeature.Tooltip"), 0, false);

	@Override
	public String getName() {
		return STUDY_TAGGING_FEATURE_NAME;
	}

	@Override
	public boolean requiresPacs() {
		return true;
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame frame) {
		ViewerSession viewerSession = frame.getSession();
		// The cast relies on the session's feature state being the one built by
		// createFeatureSessionState.
		StudyTaggingSessionState studyTaggingSessionState = (StudyTaggingSessionState)viewerSession.
			getFeatureSession(this);
		UserObjectStoreAccessor userObjectStoreAccessor = viewerSession.getDataSource().getUserStore();
		// A ViewingFrame needs frame type VIEWER as well, so a viewing frame of any other type
		// gets no extender unless it is also a SearchFrame.
		if (frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER) {
			return new StudyTaggingViewingFrameExtender((ViewingFrame)frame,
				studyTaggingSessionState.getStudyTaggingSaveDialog(), userObjectStoreAccessor);
		}
		else if (frame instanceof SearchFrame) {
			return new StudyTaggingSearchFrameExtender((SearchFrame)frame,
				studyTaggingSessionState.getSearchFrameBrowserComponent(),
				studyTaggingSessionState.getTagModel(),
				userObjectStoreAccessor,
				studyTaggingSessionState.getStudyInfoCache());
		}
		// Frames that are neither kind get no study-tagging extension.
		return null;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession emptySession) throws FeatureException {
		UserObjectStoreAccessor userStoreAccessor = emptySession.getDataSource().getUserStore();
		// This check runs before the action is registered, so a session that fails it gets no
		// tag-study action.
		if (!userStoreAccessor.isVersion1Supported()) {
			throw new FeatureException("Cannot initialize Study Tagging feature without the User Object Store");
		}

		emptySession.getActionRegistry().registerDescriptor(TAG_STUDY_ACTION, ActionCategories.file);
		StudyInfoCache studyInfoCache = StudyInfoCache.create(createStudyInfoFetcher(emptySession.getDataSource()));
		// The tag model is created with the event-thread invoker.
		TagModel tagModel = new TagModel(userStoreAccessor, Invoker.EVENT_THREAD_INVOKER);
		return new StudyTaggingSessionState(emptySession, tagModel, studyInfoCache);
	}

	/**
	 * Maps a set of study UIDs to a study search on the given data source, returned as a
	 * TaskController of StudyResults; the study info cache is built on this function.
	 */
	private static Function<Set<String>, TaskController<StudyResults>> createStudyInfoFetcher(DataSource dataSource) {
		return studyUids -> LoaderUtilities.searchStudies(dataSource, studyUids);
	}

}
