/*
 * Hosts the study-tagging web-app in a modal, ownerless JDialog and talks to it over the browser
 * component's event bus. saveStudyTag refreshes the tag model, converts the StudyTag to a map and
 * sends it as a request whose response arrives as a Single. Closing the window or an imminent
 * session invalidation hides the dialog and sends a cancel command to the web-app. destroy
 * unregisters the session listener, destroys the browser component and disposes the window.
 */
package com.syrobex.viewer.studytagging;

import Viewer.Session.ViewerSession;

import com.syrobex.jxbrowser.Command;
import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserEventBus;
import com.syrobex.jxbrowser.Request;
import com.syrobex.jxbrowser.Response;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.viewer.studytagging.model.StudyInfoCache;
import com.syrobex.viewer.studytagging.model.StudyTag;
import com.syrobex.viewer.studytagging.model.TagModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JDialog;

import org.codehaus.jackson.map.ObjectMapper;

import rx.Single;

public class StudyTaggingSaveDialog implements Destroyable {

	private static final String CANCEL_SAVE_COMMAND = "cancelSave";
	private static final String STUDY_TAGGING_SAVE_DIALOG_COMPONENT_NAME = "Study Tagging Save Dialog";
	private static final String OUTGOING_SAVE_STUDY_TAG_REQUEST = "IvInteraction.saveTag";
	/**
	 * Minimum window size; 1280x1024 is passed separately to the window preference setup.
	 */
	private static final Dimension DIALOG_MINIMUM_SIZE = new Dimension(800, 600);

	/**
	 * Kept in a field so the listener stays referenced for the dialog's lifetime after it is
	 * registered through the weak-listener method.
	 */
	private final SessionIdListener mSessionIdListener;
	private final ViewerSession mSession;
	private final TagModel mTagModel;

	/**
	 * Package-private so code in this package can reach the window directly.
	 */
	final JDialog mDialog;
	private final EventBusBrowserComponent mBrowserComponent;
	private final PreferenceNodeInterface mStudyTaggingPreferences;

	public StudyTaggingSaveDialog(final ViewerSession session, final String url, final TagModel tagModel,
			final StudyInfoCache studyInfoCache, final DeIdentificationManager deIdentificationManager) {
		mSession = session;
		mTagModel = tagModel;
		// Must be set before createDialog runs, which passes this node to WindowPreferenceUtils.
		mStudyTaggingPreferences = mSession.getWindowManager().getPreferenceNode("/StudyTagging");

		final UserState userState = new UserState(mSession, "StudyTaggingSaveDialogUserState");
		mBrowserComponent = StudyTaggingBrowserComponent.createBrowserComponent(
				STUDY_TAGGING_SAVE_DIALOG_COMPONENT_NAME, Objects.requireNonNull(url), mTagModel, userState,
				studyInfoCache, deIdentificationManager);
		// Created after the browser component, since the dialog's content pane is that component's
		// Swing view.
		mDialog = createDialog(mBrowserComponent.getComponent());
		mSessionIdListener = createSessionIdListener();

		mSession.getSessionIdTracker().addWeakSessionIdListener(mSessionIdListener);
	}

	private JDialog createDialog(final JComponent content) {
		final String title = StudyTaggingLocalization.getString("StudyTaggingFrameExtender.SaveDialog.Title");
		// Modal with no owner frame, so setVisible(true) blocks the caller until the dialog is
		// hidden.
		final JDialog dialog = new JDialog((Frame)null, title, true);
		dialog.setContentPane(content);
		dialog.setMinimumSize(DIALOG_MINIMUM_SIZE);
		// The close button thus goes through windowClosing, so closing also tells the web-app to
		// cancel instead of only hiding the window.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(createWindowListener());
		WindowPreferenceUtils.initAndRegister("SAVE_STUDY_TAG_DIALOG", dialog, new Dimension(1280, 1024),
				mStudyTaggingPreferences);
		return dialog;
	}

	private WindowListener createWindowListener() {
		return new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent e) {
				DebugUtilities.printTrace("Closing Save Tag dialog window. Cancelling the current dialog.");
				cancelDialog();
			}
		};
	}

	private SessionIdListener createSessionIdListener() {
		return new SessionIdListener() {

			@Override
			public void sessionIdRenewed() {
				// Nothing to do here
			}

			@Override
			public void sessionIdWillInvalidate() {
				// The check avoids sending a cancel command when the dialog is not showing.
				if (mDialog.isVisible()) {
					DebugUtilities.printTrace("Session is about to lock. Cancelling the current Save Tag dialog.");
					cancelDialog();
				}
			}
		};
	}

	JxBrowserEventBus getEventBus() {
		return mBrowserComponent.getEventBus();
	}

	/**
	 * Hides the dialog and sends the cancel save command to the web-app
	 */
	public void cancelDialog() {
		hide();
		this.getEventBus().sendCommand(new Command(CANCEL_SAVE_COMMAND));
	}

	public void show() {
		mDialog.setVisible(true);
	}

	public void hide() {
		mDialog.setVisible(false);
	}

	public boolean isVisible() {
		return mDialog.isVisible();
	}

	public JDialog getDialog() {
		return mDialog;
	}

	/**
	 * The tag model is refreshed over the event bus before the request; each request gets a fresh
	 * random UUID as its id.
	 */
	public Single<Response> saveStudyTag(final StudyTag studyTag) {
		mTagModel.requestRefresh(getEventBus());

		final Request request = new Request(OUTGOING_SAVE_STUDY_TAG_REQUEST, createStudyTagMap(studyTag),
				UUID.randomUUID().toString());
		return getEventBus().sendRequest(request);
	}

	private static Map<String, Object> createStudyTagMap(final StudyTag tag) {
		// A new mapper per call converts the tag's bean properties into a plain map for the
		// request payload.
		final ObjectMapper mapper = new ObjectMapper();
		return mapper.convertValue(tag, Map.class);
	}

	@Override
	public void destroy() {
		// The session listener is removed before the browser component is destroyed, so it can no
		// longer send a cancel command through it.
		mSession.getSessionIdTracker().removeSessionIdListener(mSessionIdListener);
		mBrowserComponent.destroy();
		mDialog.dispose();
	}
}
