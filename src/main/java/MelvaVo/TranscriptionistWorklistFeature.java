/*
 * Plugs the transcriptionist worklist into the viewer as a feature that requires PACS. For each
 * session it asks the API invoker, by factory method name, for a data service container and wraps
 * it in a TranscriptionistFeatureState. A search frame gets a worklist tab; creating that tab
 * produces the feature adapter, which is stored on the session state. A viewer frame gets a
 * template manager menu item that calls the adapter. Static members share one invoker and one gate
 * across sessions; the static helpers report whether the factory is present, call tryAcquire on
 * the gate, and register preference metadata.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.MultiInstanceManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferenceMetadata;
import Viewer.Session.ViewerSession;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.twl.integration.TranscriptionistDataServiceContainer;
import com.syrobex.twl.integration.TranscriptionistWorklistApiInvoker;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.commons.collections.Predicate;

public class TranscriptionistWorklistFeature extends Feature {

	/**
	 * The same name is used for the registered descriptor and for the action created in the viewer
	 * menu, which ties the two together.
	 */
	private static final String templateManagerName = "TemplateManager";
	// $TRANSLATION_START$
	private static final String templateManagerLabel = WorklistMessages
			.localize("TranscriptionistWorklistFeature.TemplateManager.MenuItem.Label");
	// $TRANSLATION_END$
	static final ActionDescriptor templateManagerDescriptor = new ActionDescriptor(
			templateManagerName, templateManagerLabel, null, templateManagerLabel, KeyEvent.VK_UNDEFINED,
			false);

	/**
	 * Names the preference node given to the worklist component and the path passed when
	 * preference metadata is initialized.
	 */
	public static final String preferencesPath = "/TranscriptionistWorklist";

	/**
	 * Shared by all sessions: isTemplateSupported calls tryAcquire on it, and session close resets
	 * it.
	 */
	static final OneTimeGate worklistCache = new OneTimeGate();
	/**
	 * Calls worklist factory methods by string name; the results are cast to the expected type,
	 * and failures surface as ExecutionException.
	 */
	static final TranscriptionistWorklistApiInvoker worklistApiInvoker = new TranscriptionistWorklistApiInvoker();

	@Override
	public String getName() {
		// $TRANSLATION$
		return WorklistMessages.localize("TranscriptionistWorklistFeature.TranscriptionnistWorklist.Feature.Name");
	}

	@Override
	public boolean requiresPacs() {
		return true;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(
			final ViewerSession session) throws FeatureException {
		try {
			// One relay goes both to the info provider and to the state, which disposes it when
			// the session closes.
			SessionIdRelay sessionIdRelay = new SessionIdRelay(session.getSessionIdTracker());
			SessionInfoProvider sessionInfoProvider = createSessionInfoProvider(session, sessionIdRelay);
			TranscriptionistDataServiceContainer dataServiceContainer = (TranscriptionistDataServiceContainer) worklistApiInvoker.invoke(
						"createTranscriptionistWorklistDataService",
						new TranscriptionistUserAdapter(session.getUser()),
						session.getApplicationName(),
						sessionInfoProvider);
			return new TranscriptionistFeatureState(session, dataServiceContainer, sessionInfoProvider, sessionIdRelay);
		} catch (ExecutionException e) {
			throw new FeatureException(
					// $TRANSLATION$
					"UnexpectedException while trying to initialize the TranscriptionistWorklistFeature.", e);
		}
	}

	@Override
	public FrameExtender createFrameExtender(
			final AbstractMainFrame frame) {
		final TranscriptionistFeatureState featureSessionState = (TranscriptionistFeatureState) frame
				.getSession().getFeatureSession(this);
		// Search and viewer frames get different extenders; any other frame type gets null and no
		// extension.
		if (frame.getFrameType() == FrameType.SEARCH) {
			return createSearchFrameExtender(frame, featureSessionState);
		} else if (frame.getFrameType() == FrameType.VIEWER) {
			return createViewerFrameExtender((ViewingFrame) frame,
					featureSessionState);
		}

		return null;
	}

	private static FrameExtender createViewerFrameExtender(
			final ViewingFrame v,
			final TranscriptionistFeatureState featureSessionState) {
		return new FrameExtender(v.getSession()) {
			@Override
			public boolean extendMenu(final MenuType type, final MinimalMenuInterface mmi) {
				return addTemplateManagerItem(type, mmi);
			}

			private boolean addTemplateManagerItem(final MenuType type, final MinimalMenuInterface mmi) {
				// Only this one menu type receives the item; for all others the extender reports
				// that it added nothing.
				if (type != FeatureMenuType.MENU_TYPE_33) {
					return false;
				}
				mmi.addSeparator();
				Action action = v.createAction(templateManagerName, createTemplateManagerHandler(featureSessionState));
				final ScalableMenuItem item = new ScalableMenuItem(action);
				// enable only if the service supports this feature
				boolean enabled = featureSessionState.getDataServiceContainer().supportsTemplateServiceVersion(2);
				item.setEnabled(enabled);
				item.setToolTipText(enabled ? null : WorklistMessages
						.localize("TranscriptionistWorklistFeature.TemplateManagingEditingNotSupported.Tooltip"));
				mmi.add(item);
				return true;
			}

			private ActionHandler createTemplateManagerHandler(
					final TranscriptionistFeatureState state) {
				return new ActionHandler() {
					@Override
					public void handle(final ActionEvent e) {
						// Reads the adapter at click time, so it is the one most recently stored
						// by the search frame's worklist tab.
						state.getFeatureAdapter().showTemplateManager(v);
					}
				};
			}
		};
	}

	private static PreferenceMetadataProvider createPreferenceMetadataProvider() {
		return new PreferenceMetadataProvider() {

			@Override
			public void createGeneralPreferenceMetadata(final String name) {
				// General preferences map to application-level metadata, while local ones map to
				// the tertiary category.
				PreferenceMetadata.application(name);
			}

			@Override
			public void createLocalPreferenceMetadata(final String name) {
				PreferenceMetadata.forTertiaryCategory(name);
			}
		};
	}

	private FrameExtender createSearchFrameExtender(
			final AbstractMainFrame frame,
			final TranscriptionistFeatureState featureSessionState) {
		return new FrameExtender(frame.getSession()) {

			@Override
			public boolean extendMenu(final MenuType type, final MinimalMenuInterface mmi) {
				// Menu items for search frames come from ViewReportsFrameExtender, which is given
				// this frame.
				return ViewReportsFrameExtender.addReportMenuItems(type, mmi, frame);
			}

			@Override
			public boolean extendToolBar(final ToolBarCategory category, final JToolBar bar) {
				return false;
			}

			@Override
			public void registerKeyListener(final KeyBinder keyBinder) {
				// no shortcuts
			}

			@Override
			public void extendTabbedPane(final TabbedPaneContext context, final JTabbedPane pane) {
				// The worklist tab is added only to the search frame's tabbed pane; other contexts
				// are left as they are.
				if (TabbedPaneContext.SEARCH_FRAME == context) {
					createWorklistComponent(pane);
				}
			}

			private void createWorklistComponent(final JTabbedPane pane) {
				try {
					DebugManager.getDefault().printTrace("Creating Transcriptionist Worklist component..."); //$NON-NLS-1$
					@SuppressWarnings("unchecked")
					List<Privilege> roles = CollectionUtilities.filter(
							getSession().getUser().getPrivileges().getPrivilegeList(), createPrivilegeFilter());

					UserPreferenceProvider preferencesManager = new com.syrobex.viewer.layout.protocol.persistence.ViewerSessionUserPreferenceProvider(getSession());

					// The factory builds the worklist inside the pane and returns its adapter.
					// Storing it on the session state lets viewer actions and session close reach
					// it.
					TranscriptionistWorklistFeatureAdapter featureAdapter = (TranscriptionistWorklistFeatureAdapter) worklistApiInvoker.invoke(
							"createTranscriptionistWorklist",
							pane,
							featureSessionState.getDataServiceContainer(),
							getSession().getWindowManager().getPreferenceNode(preferencesPath),
							preferencesManager,
							featureSessionState.getSessionInfoProvider(),
							roles);
					featureSessionState.setFeatureAdapter(featureAdapter);
					DebugManager.getDefault().printTrace(
							"TranscriptionistWorklist component created successfully."); //$NON-NLS-1$
				} catch (ExecutionException e) {
					// Runtime causes are rethrown unwrapped. A FatalInitializationException cause,
					// or any other failure, is only logged, and the session state keeps no
					// adapter.
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					} else if (e.getCause() instanceof FatalInitializationException) {
						DebugUtilities.printException("Cannot create TranscriptionistWorklist component", e.getCause());
					} else {
						DebugUtilities.printException("Cannot create TranscriptionistWorklist component", e);
					}
				}
			}

			private Predicate createPrivilegeFilter() {
				return new Predicate() {
					@Override
					public boolean evaluate(final Object object) {
						// Example: with [TRANSCRIBE_REPORT, X] in multi-user mode only X is kept;
						// in single-user mode both are kept.
						if (((Privilege) object).equals(PrivilegeSet.TRANSCRIBE_REPORT)) {
							return !MultiInstanceManager.isMultiUserMode();
						}
						return true;
					}
				};
			}
		};
	}

	private static SessionInfoProvider createSessionInfoProvider(final ViewerSession session, final SessionIdTracker sessionIdTracker) {
		// The provider carries the base URL, username, id tracker, reporting availability and the
		// user's privilege list.
		return new SessionInfoProvider(session.getBaseUrl(), session.getUsername(), sessionIdTracker, session.isReportingAvailable(), session.getUser().getPrivileges().getPrivilegeList());
	}

	public static boolean isApiAvailable()
	{
		// Reports whether the worklist factory can be reached, so callers can check before using
		// the other entry points.
		return worklistApiInvoker.isFactoryPresent();
	}

	public static boolean isTemplateSupported()
	{
		// Returns the result of tryAcquire on the shared gate, which a session close resets.
		return worklistCache.tryAcquire();
	}

	public static void initializePreferencesMetadata() {
		try {
			worklistApiInvoker.invoke(
					"initializePreferencesMetadata",
					preferencesPath,
					createPreferenceMetadataProvider());
		} catch (Exception e) {
			// Any exception is logged and swallowed, so a failed metadata setup does not stop the
			// caller.
			DebugManager.getDefault().printException("Cannot Initialize TranscriptionistWorklist PreferencesMetadata", e);
		}
	}
}
