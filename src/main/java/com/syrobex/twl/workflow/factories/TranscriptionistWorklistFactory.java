/*
 * Builds and wires the transcriptionist worklist feature on the Swing event thread. From a data
 * service container, preferences, session information and privileges, it creates the worklist and
 * its reservation manager, a dictionary, template and quick-text persisters, a transcription tab
 * manager and two workflow mediators. One mediator handles items opened for transcription and the
 * other handles items opened for editing. Each mediator gets a locker that calls the PACS services
 * and records local state, plus listener modules for tabs, audio streaming and the next-item
 * command, and each backgrounds the other's current item. The returned feature adapter closes the
 * session, gathers closing confirmations and opens the template manager.
 */
package com.syrobex.twl.workflow.factories;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.TimeProvider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.CachedDictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.FetcherImpl;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.quicktext.MultiMethodQuickTextCompatibilityPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutDecorator;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.reservation.DefaultReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationService;
import com.syrobex.lib.desktoputilities.reservation.ReservationServiceException;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.template.gui.manager.DefaultTemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerBuilder;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerFrame;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationReasonProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationSaveLabelProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionItemUnavailableException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService3;
import com.syrobex.twl.core.TranscriptionistWorklist;
import com.syrobex.twl.dataservice.TranscribingUsersProvider;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistDataServiceRegistry;
import com.syrobex.twl.dataservice.TranscriptionistReservationUser;
import com.syrobex.twl.dataservice.live.PacsTranscriptionistDataService;
import com.syrobex.twl.integration.TranscriptionistDataServiceContainer;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;
import com.syrobex.twl.integration.TranscriptionistWorklistPrivilegeUtils;
import com.syrobex.twl.localstate.DefaultLocalTranscriptionStateTracker;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.localstate.TranscriptionStateLocker;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.quickText.MultiMethodQuickTextPersister;
import com.syrobex.twl.template.ReportTemplateCachingPersisterBuilder;
import com.syrobex.twl.template.ReportTemplateCachingPersisterGroup;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;
import com.syrobex.twl.workflow.mediator.Locker;
import com.syrobex.twl.workflow.mediator.TranscriptionModule;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowListener;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator.ConfirmationDialog;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;
import com.syrobex.twl.workflow.transcription.FootPedalManager;
import com.syrobex.twl.workflow.transcription.TabbedTranscriptionContainer;
import com.syrobex.twl.workflow.transcription.TranscriptionPanelBuilder;
import com.syrobex.twl.workflow.transcription.TranscriptionTabManager;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

import rx.schedulers.Schedulers;

/**
 * Static factory with no instance state; every object it builds is handed to the caller or
 * captured by the listeners and lockers it returns.
 */
public class TranscriptionistWorklistFactory {
	/**
	 * Passed as the flag argument of StreamerStateManager.makeActive whenever a streamer
	 * listener's item becomes current.
	 */
	private static final boolean NOT_RECORDABLE = false;

	/**
	 * Localized text read once at class load; the save label provider returns it for every closing
	 * dialog, whatever metadata is passed.
	 */
	@SuppressWarnings("checkstyle:visibilitymodifier")
	static final String SEND_REPORT = WorkflowFactoriesLocalization
			.getString("TranscriptionistWorklistFactory.SendReport.SaveLabelProvider");
	/**
	 * Localized text read once at class load; the reason provider returns it as the whole reason
	 * block, whatever metadata is passed.
	 */
	static final String UNSENT_REPORT_MESSAGE = WorkflowFactoriesLocalization
			.getString("TranscriptionistWorklistFactory.UnsentReport.ReasonProvider");

	/**
	 * Entry point that assembles the feature, prepends the worklist tabs to mainTabbedPane as a
	 * side effect, and returns the adapter the host uses for session close, closing confirmation
	 * and the template manager. Several calls below reach the PACS synchronously on the calling
	 * thread: the dictionary fetch, the quick-text cache refresh and the reservation manager init.
	 */
	public static TranscriptionistWorklistFeatureAdapter createTranscriptionistWorklist(
			final JTabbedPane mainTabbedPane,
			final TranscriptionistDataServiceContainer pacsDataService,
			final PreferenceNodeInterface preferenceNode,
			final UserPreferenceProvider userPreferenceProvider,
			final SessionInfoProvider sessionInfoProvider,
			final List<Privilege> privileges) {
		// Swing components are built and tabs are added to mainTabbedPane below, so the event
		// dispatch thread check runs before anything else.
		EventQueueUtilities.ensureEventDispatcherThread();

		// The container must be the TranscriptionistDataServiceContainerImpl built by
		// createTranscriptionistWorklistDataService; any other implementation fails this cast with
		// a ClassCastException.
		TranscriptionistDataService transcriptionistDataService = ((TranscriptionistDataServiceContainerImpl) pacsDataService)
				.getTranscriptionistDataService();

		// One tracker instance is shared by the worklist and by both mediators' lockers, so a lock
		// taken or released in either workflow updates the state the worklist sees.
		LocalTranscriptionStateTracker transcriptionStateTracker = new DefaultLocalTranscriptionStateTracker(
				60000,
				TimeProvider.DEFAULT,
				ImmutableList.of());
		// The same next-item command goes to the worklist, the panel builder and the next-item
		// module, which feeds it current and closed items from the transcription mediator.
		TranscriptionNextItemCommand nextItemCommand = new TranscriptionNextItemCommand(
				TranscriptionistWorklistPreferenceUtils.getRoamingToTranscribePanelPreferences(preferenceNode));

		// Builds the reservation manager and initializes it synchronously before the worklist is
		// constructed; see the private overload below.
		final TranscriptionistWorklist worklist = createTranscriptionistWorklist(
				preferenceNode,
				userPreferenceProvider,
				transcriptionStateTracker,
				sessionInfoProvider,
				privileges,
				transcriptionistDataService,
				nextItemCommand);
		// This process-wide streamer state manager is shared by the panel builder, the streamer
		// module used by both mediators, and the foot pedal manager.
		StreamerStateManager stateManager = StreamerStateManager.getDefaultStreamerStateManager();

		// The word list is fetched once, right here on the calling thread; fetchDictionary yields
		// an empty list when the dictionary service is missing or fails.
		final CachedDictionaryProvider dictionaryProvider = new CachedDictionaryProvider(
				fetchDictionary(transcriptionistDataService));

		// The group hands out caching persisters per username; the whole group goes to the panel
		// builder, and only the current user's persister goes to the adapter for the template
		// manager.
		ReportTemplateCachingPersisterBuilder reportTemplateCachingPersisterBuilder = new ReportTemplateCachingPersisterBuilder(
				transcriptionistDataService);
		ReportTemplateCachingPersisterGroup reportTemplateCachingPersisterGroup = new ReportTemplateCachingPersisterGroup(
				reportTemplateCachingPersisterBuilder);
		TranscriptionistDataServiceUser user = transcriptionistDataService.getUser();
		CachingPersister<MultiMethodReportTemplate> templatePersister = reportTemplateCachingPersisterGroup
				.getCachingPersisterFor(user.getUsername());

		// This system preference node backs the quick-text shortcuts, the quick-text components,
		// the transcription panels and the adapter's template manager preferences.
		PreferenceNodeInterface systemPreferencesNode = TranscriptionistWorklistPreferenceUtils
				.getRoamingTranscriptionSystemPreferences(preferenceNode);
		// Shortcut store built on the system node with no second source (Optional.absent); it is
		// shared by the quick-text persisters and the shortcut decorator.
		QuickTextShortcutPreferenceStore preferenceShortcutContainer = new QuickTextShortcutPreferenceStore(
				systemPreferencesNode,
				Optional.absent());
		// Building the quick-text persister refreshes its cache during construction, so the
		// current user's quick texts are requested from the PACS at this point.
		QuickTextCachingPersister quickTextPersister = createQuickTextCachingPersister(
				transcriptionistDataService,
				preferenceShortcutContainer);
		QuickTextComponentsFactory quickTextComponentsFactory = QuickTextComponentsFactory.build(
				systemPreferencesNode,
				quickTextPersister,
				dictionaryProvider);

		// The formatter reads the user's date and time preferences from the root node of the user
		// preference provider, not from the roaming node.
		DateTimeFormatter dateTimeFormatter = DateTimePreferences
				.createDateTimeFormater(userPreferenceProvider.getPreferenceNodeInterfaceRoot());
		TranscriptionPanelBuilder transcriptionPanelBuilder = new TranscriptionPanelBuilder(
				transcriptionistDataService,
				systemPreferencesNode,
				stateManager,
				dictionaryProvider,
				reportTemplateCachingPersisterGroup,
				nextItemCommand,
				quickTextComponentsFactory,
				dateTimeFormatter);

		// Wraps the main tabbed pane so that transcription panels opened by either mediator appear
		// as tabs beside the worklist.
		TranscriptionTabManager tabManager = new TranscriptionTabManager(
				new TabbedTranscriptionContainer(mainTabbedPane),
				transcriptionPanelBuilder);

		// A single confirmation dialog instance serves both mediators; its title, reason text and
		// save label do not depend on which mediator shows it.
		ConfirmationDialog dialog = createConfirmationDialogForMediator(mainTabbedPane);
		// Mediator for items reopened to edit finished transcriptions; its locker is set
		// immediately, before any module is registered.
		TranscriptionWorkflowMediator transcriptionEditMediator = new TranscriptionWorkflowMediator(dialog);
		initTranscriptionEditLocker(transcriptionEditMediator, transcriptionStateTracker, transcriptionistDataService);

		// A single streamer module is registered on both mediators below, so an item opened in
		// either workflow gets its own streamer listener keyed by its item id.
		TranscriptionModule streamerTranscriptionModule = createStreamerTranscriptionModule(stateManager);

		// Mediator for items opened from the to-transcribe list; its locker is set further down,
		// but still before any module is added.
		TranscriptionWorkflowMediator transcriptionMediator = new TranscriptionWorkflowMediator(dialog);
		final FootPedalManager footPedalManager = createFootPedalManager(
				transcriptionistDataService.getSiteConfiguration(),
				stateManager);
		// The closer lets the adapter collect closing metadata from both mediators and close both
		// of them without holding the mediators directly.
		final TranscriptionWorkflowCloser workflowCloser = createTranscriptionWorkflowCloser(
				transcriptionMediator,
				transcriptionEditMediator);

		final TranscriptionistWorklistFeatureAdapter adapter = createFeatureAdapter(
				worklist,
				footPedalManager,
				workflowCloser,
				transcriptionistDataService,
				systemPreferencesNode,
				templatePersister,
				sessionInfoProvider.getSessionIdTracker(),
				privileges,
				dictionaryProvider,
				quickTextComponentsFactory);

		// Locker for the transcription mediator: PACS start and cancel calls wrapped in a
		// TranscriptionStateLocker bound to the shared state tracker.
		initTranscriptionLocker(transcriptionMediator, transcriptionStateTracker, transcriptionistDataService);

		//This is the auto-backgrounder. It backgrounds the current transcription when an editing transcription is marked as current.
		transcriptionEditMediator.addTranscriptionModule(createAutoBackgrounder(transcriptionMediator));
		//This is the auto-backgrounder. It backgrounds the current editing transcription when a transcription is marked as current.
		transcriptionMediator.addTranscriptionModule(createAutoBackgrounder(transcriptionEditMediator));

		//This is the transcribed tab module
		transcriptionEditMediator.addTranscriptionModule(
				tabManager.getTranscribedModuleSubSystem(worklist.getTranscribedTabSelector()));
		//This is the streamer transcription module
		transcriptionEditMediator.addTranscriptionModule(streamerTranscriptionModule);
		//This is the next item command module
		transcriptionMediator.addTranscriptionModule(createNextItemCommandTranscriptionModule(nextItemCommand));
		//This is the to-transcribe tab module
		transcriptionMediator.addTranscriptionModule(
				tabManager.getTranscriptionModuleSubSystem(worklist.getToTranscribeTabSelector()));
		//This is the streamer transcription module
		transcriptionMediator.addTranscriptionModule(streamerTranscriptionModule);

		// Both mediators are handed over only after all their modules are registered, so items
		// opened through the worklist or the tabs reach every module.
		worklist.setTranscriptionControls(transcriptionMediator, transcriptionEditMediator);
		tabManager.setTranscriptionControl(transcriptionMediator, transcriptionEditMediator);

		// The worklist tabs are prepended last, once every control they use has been wired.
		addWorklistTab(worklist, mainTabbedPane);

		// The adapter was built before the transcription locker and modules were attached; it
		// holds only the closer, so it sees the finished mediators through it.
		return adapter;
	}

	// Helper classes
	interface TranscriptionWorkflowCloser {
		/**
		 * Returns the metadata of all open items in both workflows; the adapter passes it back
		 * from confirmClosing.
		 */
		List<ClosingMetadata> collectAllClosingMetadata();

		/**
		 * Closes every open item in both workflows; the adapter calls it last during session
		 * close.
		 */
		void closeAll();
	}

	/**
	 * Holds the data service and reports which report template service versions it can serve; the
	 * factory casts the container back to this class to reach the service.
	 */
	public static class TranscriptionistDataServiceContainerImpl
			implements
			TranscriptionistDataServiceContainer {
		/**
		 * Set once in the constructor; the constructor does not check it for null.
		 */
		private final TranscriptionistDataService mTranscriptionistDataService;

		public TranscriptionistDataServiceContainerImpl(TranscriptionistDataService transcriptionistDataService) {
			mTranscriptionistDataService = transcriptionistDataService;
		}

		public TranscriptionistDataService getTranscriptionistDataService() {
			return mTranscriptionistDataService;
		}

		/**
		 * Version 1 is reported as supported without consulting the service, versions 2 and 3 only
		 * when getTemplateService2 or getTemplateService3 returns non-null, and any other number,
		 * such as 0 or 4, as unsupported.
		 */
		@Override
		public boolean supportsTemplateServiceVersion(int version) {
			switch (version) {
				case 1:
					return true;
				case 2:
					return mTranscriptionistDataService.getTemplateService2() != null;
				case 3:
					return mTranscriptionistDataService.getTemplateService3() != null;
				default:
					return false;
			}
		}
	}

	// Helper methods
	private static TranscriptionWorkflowCloser createTranscriptionWorkflowCloser(
			final TranscriptionWorkflowMediator transcriptionMediator,
			final TranscriptionWorkflowMediator transcriptionEditMediator) {
		// Anonymous closer capturing both mediators, which combines their results in a fixed
		// order: the transcription mediator first, then the edit mediator.
		return new TranscriptionWorkflowCloser() {
			@Override
			public List<ClosingMetadata> collectAllClosingMetadata() {
				// A fresh mutable list per call, so callers can change it without touching either
				// mediator's data; for example, two unsent transcriptions and one open edit give
				// three entries, with the transcriptions listed first.
				final List<ClosingMetadata> toReturn = Lists.newArrayList();
				toReturn.addAll(transcriptionMediator.collectAllClosingMetadata());
				toReturn.addAll(transcriptionEditMediator.collectAllClosingMetadata());
				return toReturn;
			}

			@Override
			public void closeAll() {
				// The transcription mediator is closed first; the edit mediator is closed even if
				// the first one has no open items.
				transcriptionMediator.closeAll();
				transcriptionEditMediator.closeAll();
			}
		};
	}

	/**
	 * Builds a module that, for each item opened in the mediator it is added to, returns a
	 * listener that backgrounds the other mediator's current item. This keeps at most one current
	 * item across the two workflows. The module's three arguments are ignored.
	 */
	private static TranscriptionModule createAutoBackgrounder(final TranscriptionWorkflowMediator mediatorToBackground) {
		return (universalTranscriptionModuleId, transcriptionistWorklistItem, startImmediately) -> new TranscriptionWorkflowListener() {
			@Override
			public void toFront() {
				/*
				 * - Nothing to do if the item is brought to front.
				 */
			}

			@Override
			public void markedAsCurrent() {
				// Reacts only to this item becoming current; bringing it to the front alone does
				// not background anything in the other mediator.
				mediatorToBackground.backgroundCurrent();
			}

			@Override
			public void itemRefreshed(final TranscriptionistWorklistItem updatedItem) {
				/*
				 *  This method serves no purpose in this implementation
				 *  It is here to provide a blank implementation of the auto-backgrounder.
				 */
			}

			@Override
			public void itemBackgrounded() {
				/*
				 *  This method serves no purpose in this implementation
				 *  It is here to provide a blank implementation of the auto-backgrounder.
				 */
			}

			// Contributes no closing metadata, so this listener never causes the closing dialog to
			// appear.
			@Override
			public List<ClosingMetadata> confirmItemClosing() {
				return ImmutableList.of();
			}

			@Override
			public void closed() {
				/*
				 * - Nothing to do when the item is closed.
				 */
			}
		};
	}

	/**
	 * Reads the rewind-on-stop interval from the site configuration once, at construction; later
	 * configuration changes do not reach the pedal manager.
	 */
	private static FootPedalManager createFootPedalManager(
			final TranscriptionistWorklistSiteConfiguration siteConfiguration,
			final StreamerStateManager manager) {
		// Interval in milliseconds, taken as given from the site configuration with no range
		// check.
		final int rewindOnStopInMilliseconds = siteConfiguration.getRewindOnStopInMilliseconds();
		DebugUtilities.printTrace("The foot pedal rewind interval when the play pedal is released is: " +
				rewindOnStopInMilliseconds + " ms.");

		// The pedal manager controls playback through a state provider adapted from the shared
		// streamer state manager, so pedal commands act on whatever item that manager holds
		// active.
		return new FootPedalManager(
				AudioCommandConverterUtilities.createStreamerStateProvider(manager),
				rewindOnStopInMilliseconds);
	}

	/**
	 * Public so other workflows can reuse it: it returns a dialog that shows the standard closing
	 * confirmation anchored on the given tabbed pane and returns its boolean result to the
	 * mediator.
	 */
	@SuppressWarnings("checkstyle:anoninnerlength")
	public static ConfirmationDialog createConfirmationDialogForMediator(final JTabbedPane tabbedPane) {
		return new ConfirmationDialog() {
			@Override
			public boolean displayClosingDialog(final List<ClosingMetadata> data) {
				// New reason and save label providers are built on each call; they return the
				// fixed localized strings whatever the metadata contains.
				return ClosingConfirmationUtilities.displayClosingDialog(
						data,
						createClosingConfirmationReasonProvider(),
						createClosingConfirmationSaveLabelProvider(),
						WorkflowFactoriesLocalization
								.getString("TranscriptionistWorklistFactory.Closing.ClosingDialog.Title"),
						tabbedPane,
						true,
						ClosingIntention.STANDARD_CLOSING_INTENTION);
			}
		};
	}

	/**
	 * Module that links each opened transcription item to the shared next-item command;
	 * startImmediately is ignored.
	 */
	private static TranscriptionModule createNextItemCommandTranscriptionModule(
			final TranscriptionNextItemCommand nextItemCommand) {
		return new TranscriptionModule() {
			@Override
			public TranscriptionWorkflowListener flagAsOpened(final UniversalTranscriptionItemId utii,
					final TranscriptionistWorklistItem item, boolean startImmediately) {
				// Each opened item gets its own listener capturing its universal id and the item
				// as it was when opened.
				return createTranscriptionWorkflowListener(nextItemCommand, utii, item);
			}
		};
	}

	/**
	 * Package-visible listener factory: only becoming current and being closed reach the next-item
	 * command; the other events do nothing.
	 */
	static TranscriptionWorkflowListener createTranscriptionWorkflowListener(
			final TranscriptionNextItemCommand nextItemCommand,
			final UniversalTranscriptionItemId utii,
			final TranscriptionistWorklistItem item) {
		return new TranscriptionWorkflowListener() {

			@Override
			public void markedAsCurrent() {
				// Uses the dictation id from the item captured when opened, not from a later
				// refresh, because itemRefreshed does nothing here.
				nextItemCommand.setItemAsCurrent(utii, item.getDictationId());
			}

			@Override
			public void toFront() {
				/*
				 * - Nothing to do if the item is brought to front.
				 */
			}

			@Override
			public void itemBackgrounded() {
				/*
				 *  This method serves no purpose in this implementation
				 */
			}

			@Override
			public void itemRefreshed(final TranscriptionistWorklistItem updatedItem) {
                /*
                 *  This method serves no purpose in this implementation
                 */
			}

			@Override
			public void closed() {
				// Reports the close by universal id only, matching the id registered in
				// markedAsCurrent.
				nextItemCommand.setItemAsClosed(utii);
			}

			@Override
			public List<ClosingMetadata> confirmItemClosing() {
				// No closing metadata, so this listener never blocks or prompts on close.
				return Lists.newArrayList();
			}

		};
	}

	/**
	 * Builds the quick-text persister in this order: a base persister chosen by template service
	 * support, a cache over a fetch of the current user's quick texts, an immediate refresh, a
	 * configuration built from site data, users and service support, and an optimized per-user
	 * query.
	 */
	@SuppressWarnings("checkstyle:anoninnerlength")
	private static QuickTextCachingPersister createQuickTextCachingPersister(
			final TranscriptionistDataService transcriptionistDataService,
			final QuickTextShortcutPreferenceStore quickTextPreferenceShortcutManager) {
		// On a PACS without template service 3, this persister is wrapped for compatibility with
		// the shortcut store.
		final Persister<MultiMethodQuickText> persister = createQuickTextPersister(
				transcriptionistDataService,
				quickTextPreferenceShortcutManager);
		// The fetch runs this callable; it reports failures by returning an empty list, and
		// handleException is the fetcher's own error hook.
		Callable<List<MultiMethodQuickText>> quickTextQueryCall = createQuickTextQueryCall(
				transcriptionistDataService, quickTextPreferenceShortcutManager);

		final CachingPersister<MultiMethodQuickText> cachingPersister = QuickTextPersisterUtils
				.createCachingQuickTextPersister(
						new FetcherImpl<>(quickTextQueryCall, TranscriptionistWorklistFactory::handleException),
						persister);
		// Fills the cache now; the per-user query built below serves the current user from this
		// cached content.
		cachingPersister.refresh();
		// Modality codes are the keys of the site's modality map, copied into an immutable set so
		// later map changes do not affect the configuration.
		final ImmutableSet<String> modalityCodes = ImmutableSet
				.copyOf(transcriptionistDataService.getSiteConfiguration().getModalityMap().keySet());
		final QuickTextOwner currentUserOwner = getQuickTextOwner(transcriptionistDataService.getUser());
		final ImmutableSet<String> normalizedBodyParts = ImmutableSet
				.copyOf(transcriptionistDataService.getStudyClassifierConfiguration().getNormalizedBodyParts());
		// May call the PACS for the transcribing users; it falls back to the current user alone
		// when the service is missing or fails.
		final ImmutableSet<QuickTextOwner> quickTextOwners = buildListOfQuickTextOwners(
				transcriptionistDataService, currentUserOwner);
		// Quick-text association, personal quick-text queries and the migrating shortcut decorator
		// all depend on the same check: template service 3 being present.
		final QuickTextCachingPersisterConfiguration quickTextConfiguration = new QuickTextCachingPersisterConfiguration(
				modalityCodes,
				normalizedBodyParts,
				currentUserOwner,
				isQuickTextAssociationSupported(transcriptionistDataService),
				canQueryPersonalQuickTexts(transcriptionistDataService),
				QuickTextPolicy.createOwnerBasedPolicy(currentUserOwner.getUsername()),
				MmrUiConfiguration.createInteleDictationUiConfiguration(),
				quickTextOwners);
		// The current user's request is answered from the cache filled above, and any other user
		// is queried through template service 3.
		final Task<String, QuickTextData> queryTask =
				optimizedQueryQuickTextDataForUser(queryQuickTextsByUserTask(transcriptionistDataService),
						cachingPersister, currentUserOwner.getUsername());

		// The per-user query is exposed as an asynchronous function running on the io scheduler,
		// so requests for other users do not run on the event thread.
		return new QuickTextCachingPersister(
				cachingPersister,
				quickTextConfiguration,
				queryQuickTextsByUserFunction(queryTask));
	}

	/**
	 * Wraps a per-user task so that only a request for the given username is answered from the
	 * repository. Matching uses String.equals, so it is exact and case-sensitive. For example,
	 * with username "userA", a request for "userA" returns the cached content and a request for
	 * "userB" runs the wrapped task against the PACS.
	 */
	private static Task<String, QuickTextData> optimizedQueryQuickTextDataForUser(
		final Task<String, QuickTextData> task,
		final Repository<MultiMethodQuickText> quickTextRepository,
		final String username) {
		return requestedUsername -> {
			if(requestedUsername.equals(username)) {
				DebugUtilities.printTrace("Query for quick text for current user has been issued " +
						"by the quick text manager. Using the cache instead of hitting the PACS.");
				// The cached content is copied into an immutable set, so later cache refreshes do
				// not change the returned data.
				return new QuickTextData(requestedUsername, ImmutableSet.copyOf(quickTextRepository.getContent()));
			} else {
				return task.execute(requestedUsername);
			}
		};
	}

	private static AsyncFunction1<String, QuickTextData> queryQuickTextsByUserFunction(
			final Task<String, QuickTextData> task) {
		// Runs the task on RxJava's io scheduler, which suits blocking PACS calls.
		return AsyncFunction1.from(task, Schedulers.io());
	}

	/**
	 * Wraps each personal quick-text result for a username in QuickTextData; ServiceException from
	 * the query is not caught here.
	 */
	private static Task<String, QuickTextData> queryQuickTextsByUserTask(
			final TranscriptionistDataService dataService) {
		return username -> new QuickTextData(username, getPersonalQuickTexts(dataService, username));
	}

	/**
	 * Queries the personal quick texts of one user; without template service 3 it logs a warning
	 * and returns an empty set instead of failing.
	 */
	private static ImmutableSet<MultiMethodQuickText> getPersonalQuickTexts(
			final TranscriptionistDataService dataService,
			final String username) throws ServiceException {
		final TranscriptionistReportTemplateService3 service = dataService.getTemplateService3();
		if (service == null) {
			DebugUtilities.printWarning(
					"The PACS does not support the query for personal quick texts."
							+ "No quick text will be available for user: " + username);
			return ImmutableSet.of();
		}
		// The service takes a list of usernames; a single-element list is sent and the results are
		// copied into an immutable set, which drops duplicates.
		return ImmutableSet.copyOf(service.getPersonalQuickTexts(Lists.newArrayList(username)));
	}

	/**
	 * Builds the set of owners whose quick texts may be shown. It is the transcribing users
	 * reported by workflow service 2, or just the current user when that service is missing or
	 * fails.
	 */
	private static ImmutableSet<QuickTextOwner> buildListOfQuickTextOwners(
			final TranscriptionistDataService dataService,
			final QuickTextOwner currentUserOwner) {
		//In case we have any problems, the current user will be the only owner available.
		final ImmutableSet<QuickTextOwner> defaultQuickTextOwners = ImmutableSet.of(currentUserOwner);

		try {
			final TranscriptionistWorkflowServices2 service2 =
					dataService.getTranscriptionistWorkflowService2();

			// Workflow service 2 is checked before use; without it the PACS cannot list
			// transcribing users.
			if(null == service2) {
				DebugUtilities.printWarning("The PACS we are connected to doesn't " +
						"support providing the list of transcribing users. " +
						"Only the current user will be available.");
				return defaultQuickTextOwners;
			}

			final List<Transcriptionist> transcribingUsers = service2.getTranscribingUsers();

			// Each transcriptionist becomes an owner made from username and person name, collected
			// into a set. The current user is not added separately, so it appears only if the PACS
			// lists it. An empty PACS list gives an empty set, not the default.
			return ImmutableSet.copyOf(
					transcribingUsers
							.stream()
							.map(user -> new QuickTextOwner(user.getUsername(), user.getPersonName()))
							.collect(Collectors.toSet()));
		} catch (ServiceException e) {
			// A ServiceException falls back to the current user alone; other exceptions are not
			// caught.
			DebugUtilities.printException(
					"Unable to retrieve transcribing users, only the current user will be available.",
					e);
			return defaultQuickTextOwners;
		}

	}

	/**
	 * Chooses the persister: the plain MultiMethodQuickTextPersister when template service 3
	 * exists, otherwise the same persister wrapped with the shortcut store for compatibility.
	 */
	private static Persister<MultiMethodQuickText> createQuickTextPersister(
			TranscriptionistDataService transcriptionistDataService,
			final QuickTextShortcutPreferenceStore quickTextPreferenceShortcutManager) {
		@SuppressWarnings("checkstyle:anoninnerlength")
		final MultiMethodQuickTextPersister persister = new MultiMethodQuickTextPersister(transcriptionistDataService);
		if (supportsTemplateService3(transcriptionistDataService)) {
			return persister;
		}

		return new MultiMethodQuickTextCompatibilityPersister(
				persister,
				quickTextPreferenceShortcutManager);
	}

	/**
	 * Builds the owner from the session user's username and first and last names.
	 */
	private static QuickTextOwner getQuickTextOwner(final TranscriptionistDataServiceUser user) {
		return new QuickTextOwner(
				user.getUsername(),
				new WorklistPersonName(user.getFirstName(), user.getLastName()));
	}

	private static boolean isQuickTextAssociationSupported(
			final TranscriptionistDataService transcriptionistDataService) {
		return supportsTemplateService3(transcriptionistDataService);
	}

	private static boolean canQueryPersonalQuickTexts(final TranscriptionistDataService transcriptionistDataService) {
		return supportsTemplateService3(transcriptionistDataService);
	}

	/**
	 * Used for the persister choice, the quick-text configuration flags and the shortcut
	 * decorator, so all of them follow the same service check.
	 */
	private static boolean supportsTemplateService3(final TranscriptionistDataService transcriptionistDataService) {
		return transcriptionistDataService.getTemplateService3() != null;
	}

	/**
	 * Builds the fetch callable for the current user's quick texts; the decorator is created once
	 * here, while the user and template service are looked up again on each call.
	 */
	private static Callable<List<MultiMethodQuickText>> createQuickTextQueryCall(
		final TranscriptionistDataService service,
		final QuickTextShortcutPreferenceStore quickTextPreferenceShortcutManager) {
		final QuickTextShortcutDecorator shortcutDecorator =
				createPreferenceShortcutDecorator(quickTextPreferenceShortcutManager, service);

		// Any ServiceException is logged and turned into an empty list, so a failed fetch leaves
		// the cache empty instead of propagating the error; other exceptions pass through.
		return () -> {
            try {
                final String username = service.getUser().getUsername();

                DebugUtilities.printTrace("Getting quick texts for signed in user " + username);
                TranscriptionistReportTemplateService1 templateService = service.getTemplateService();

                // A PACS without template service 1 yields an empty list rather than an error.
                if (templateService == null) {
                    DebugUtilities
                            .printTrace("TranscriptionistReportTemplate service not available on current PACS, returning empty quick text list");
                    return Lists.newArrayList();
                }

                final List<MultiMethodQuickText> quickTexts = templateService.getQuickTexts(username);
                DebugUtilities.printTrace("Received: " + quickTexts.size() + " quick texts for user " + username);

                // Decoration applies the stored shortcuts to the fetched quick texts; on a
                // template service 3 PACS the migrating decorator also sends updates through
                // updateQuickText.
                return shortcutDecorator.decorate(quickTexts);
            } catch (ServiceException e) {
                DebugUtilities.printException("Failed to load quick texts from service", e);
                return Lists.newArrayList();
            }
        };
	}

	/**
	 * Picks a migrating decorator when template service 3 exists and a non-migrating one
	 * otherwise, both backed by the same shortcut store.
	 */
	private static QuickTextShortcutDecorator createPreferenceShortcutDecorator(
			final QuickTextShortcutPreferenceStore quickTextPreferenceShortcutManager,
			final TranscriptionistDataService transcriptionistDataService) {
		QuickTextShortcutDecorator shortcutDecorator;
		// The method reference below binds this instance when it is created, so it is used only
		// inside the branch where template service 3 was found non-null.
		final TranscriptionistReportTemplateService3 service3 = transcriptionistDataService.getTemplateService3();
		if (supportsTemplateService3(transcriptionistDataService)) {
			shortcutDecorator = QuickTextShortcutDecorator.createMigratingDecorator(
					quickTextPreferenceShortcutManager,
					service3::updateQuickText);
		} else {
			shortcutDecorator = QuickTextShortcutDecorator.createNonMigratingDecorator(quickTextPreferenceShortcutManager);
		}
		return shortcutDecorator;
	}

	/**
	 * Error hook given to the quick-text fetcher; it only logs.
	 */
	private static void handleException(final Throwable exception) {
		DebugUtilities.printException("Error fetching multi method quicktexts", exception);
	}

	/**
	 * The template manager runs this callable to load document models; each call queries the PACS
	 * again through fetchTemplateDocModelsAsync.
	 */
	static Callable<Collection<TemplateDocumentModel>> createDocumentModelRetrieverCallable(
			final TranscriptionistDataService pacsDataService) {
		return new Callable<Collection<TemplateDocumentModel>>() {
			@Override
			public Collection<TemplateDocumentModel> call() throws Exception {
				return fetchTemplateDocModelsAsync(pacsDataService);
			}
		};
	}

	/**
	 * Runs on whichever thread calls it. It returns an empty mutable list when template service 2
	 * is absent or a ServiceException occurs, and otherwise the service's collection as returned.
	 */
	static Collection<TemplateDocumentModel> fetchTemplateDocModelsAsync(
			final TranscriptionistDataService pacsDataService) {
		Collection<TemplateDocumentModel> templateDocModels;
		try {
			final String username = pacsDataService.getUser().getUsername();

			DebugUtilities.printTrace("Retrieving document models for user: " + username);
			TranscriptionistReportTemplateService2 service2 = pacsDataService.getTemplateService2();
			// The username is read before this check only so it can be logged; template service 2
			// is the only source of document models.
			if(service2 == null) {
				DebugUtilities.printTrace("Report template service version 2 not available on current PACS, " +
						"returning empty document model list");
				return Lists.newArrayList();
			}
			templateDocModels = service2.getDocumentModels();

			DebugUtilities.printTrace("Retrieved " + templateDocModels.size() + " document models for user "+
					username);
		} catch (ServiceException e) {
			DebugUtilities.printException("Failed to load report templates from service", e);
			templateDocModels = Lists.newArrayList();
		}
		return templateDocModels;
	}

	/**
	 * Fetches the spell-checking word list once. It returns an empty list when the dictionary
	 * service is missing or throws a ServiceException; language and country are only logged, not
	 * returned.
	 */
	private static List<String> fetchDictionary(
			final TranscriptionistDataService pacsDataService) {
		List<String> dictionary;
		try {
			DebugUtilities.printTrace("Getting spell checking wordlist...");
			DictionaryServices1 transcriptionistDictionaryService = pacsDataService
					.getDictionaryService();
			if(transcriptionistDictionaryService == null) {
				DebugUtilities.printTrace("Dictionary service not available on current PACS, returning empty word list");
				return Lists.newArrayList();
			}
			DictionaryData dictionaryData = transcriptionistDictionaryService
					.getDictionaryData();
			// The word list is returned as the service provides it, without copying.
			dictionary = dictionaryData.getWordList();
			final String language = dictionaryData.getLanguage();
			final String country = dictionaryData.getCountry();
			DebugUtilities.printTrace("Received: " + dictionary.size()
					+ " words from the service for language: " + language
					+ " and country: " + country);
		} catch (ServiceException e) {
			DebugUtilities.printException("Failed to load dictionary data from service", e);
			dictionary = Lists.newArrayList();
		}
		return dictionary;
	}

	/**
	 * Builds the edit locker from the transcription edit services, wraps it to record local
	 * editing state, and installs it on the edit mediator.
	 */
	private static void initTranscriptionEditLocker(
			final TranscriptionWorkflowMediator transcriptionEditMediator,
			final LocalTranscriptionStateTracker transcriptionStateTracker,
			final TranscriptionistDataService transcriptionistDataService) {
		final Locker transcriptionEditLocker = createTranscriptionEditLocker(
				transcriptionistDataService.getTranscriptionEditServices1());
		final Locker trackedTranscriptionEditLocker = wrapForEditsTracker(
				transcriptionEditLocker,
				transcriptionStateTracker);
		transcriptionEditMediator.setLocker(trackedTranscriptionEditLocker);
	}

	/**
	 * Keeps the local state in step with the edit lock. State is set to editing only after the
	 * lock succeeds, cleared before cancelling, and cleared after done.
	 */
	private static Locker wrapForEditsTracker(
			final Locker locker,
			final LocalTranscriptionStateTracker stateTracker) {
		return new Locker() {
			@Override
			public void done(TranscriptionistItemId itemId) {
				// The wrapped locker's done runs before the state is cleared; with the edit locker
				// below, done is a no-op, so only the state is cleared.
				locker.done(itemId);
				stateTracker.setLocalState(itemId, null);
			}

			@Override
			public void cancelLock(TranscriptionistItemId itemId) {
				// The local state is cleared first, so the worklist stops showing the item as
				// being edited even if the cancel call fails; the edit locker logs such failures
				// and does not throw.
				stateTracker.setLocalState(itemId, null);
				locker.cancelLock(itemId);
			}

			@Override
			public void acquireLock(TranscriptionistWorklistItem itemId) throws ServiceException {
				// If acquiring the lock throws, the state line is skipped and the exception
				// reaches the mediator, so a refused lock never leaves the item marked as being
				// edited.
				locker.acquireLock(itemId);
				stateTracker.setLocalState(itemId.getDictationId(), LocalTranscriptionState.EDITING_TRANSCRIBED);
			}
		};
	}

	/**
	 * Locker backed by the transcription edit service: acquiring starts an edit for the item's
	 * dictation id, and cancelling ends it by item id.
	 */
	private static Locker createTranscriptionEditLocker(final TranscriptionEditServices1 transcriptionEditServices) {
		return new Locker() {
			@Override
			public void acquireLock(TranscriptionistWorklistItem itemId) throws ServiceException {
				transcriptionEditServices.startTranscriptionEdit(itemId.getDictationId());
			}

			@Override
			public void cancelLock(TranscriptionistItemId itemId) {
				try {
					// Cancel failures are logged as warnings and swallowed, so cancelLock never
					// throws a ServiceException to the mediator.
					transcriptionEditServices.cancelTranscriptionEdit(itemId);
				} catch (ServiceException e) {
					DebugUtilities.printWarning(
							"Failed to cancel the lock for: " + itemId.toString() + ". Reason[" + e.getMessage() + "]");
				}
			}

			@Override
			public void done(TranscriptionistItemId itemId) {
				//This method serves no purpose in this implementation
			}
		};
	}

	/**
	 * Builds the transcription locker and wraps it in a TranscriptionStateLocker bound to the
	 * shared tracker before installing it on the transcription mediator.
	 */
	private static void initTranscriptionLocker(
			final TranscriptionWorkflowMediator transcriptionMediator,
			final LocalTranscriptionStateTracker transcriptionStateTracker,
			final TranscriptionistDataService transcriptionistDataService) {
		final Locker transcriptionLocker = createTranscriptionLocker(transcriptionistDataService);
		final Locker trackedTranscriptionLocker = wrapForTracker(transcriptionLocker, transcriptionStateTracker);
		transcriptionMediator.setLocker(trackedTranscriptionLocker);
	}

	/**
	 * Locker backed by workflow service 1; the service is looked up from the data service on each
	 * call rather than captured once.
	 */
	private static Locker createTranscriptionLocker(final TranscriptionistDataService transcriptionistDataService) {
		return new Locker() {
			@Override
			public void acquireLock(TranscriptionistWorklistItem item) throws ServiceException {
				TranscriptionistWorkflowServices1 services = transcriptionistDataService
						.getTranscriptionistWorkflowService();
				// Each of the three catch clauses logs and rethrows the same exception, so callers
				// still see the failure. Unavailable items and locking conflicts are logged as
				// warnings, and other service errors with the full exception.
				try {
					services.startTranscription(item.getDictationId());
				} catch (TranscriptionItemUnavailableException e) {
					DebugUtilities.printWarning("Failed to get the start transcription for: " + item.getDictationId()
							+ ". Reason[" + e.getMessage() + "]");
					throw e;
				} catch (TranscriptionistWorkflowLockingException e) {
					DebugUtilities.printWarning("Failed to get the lock for: " + item.getDictationId() + ". Reason["
							+ e.getMessage() + "]");
					throw e;
				} catch (ServiceException e) {
					DebugUtilities.printException("Failed to get the lock for: " + item.getDictationId(), e);
					throw e;
				}
			}

			@Override
			public void cancelLock(TranscriptionistItemId itemId) {
				TranscriptionistWorkflowServices1 services = transcriptionistDataService
						.getTranscriptionistWorkflowService();
				try {
					// Cancel failures are logged and swallowed, so releasing a transcription never
					// throws to the mediator.
					services.cancelTranscription(itemId);
				} catch (ServiceException e) {
					DebugUtilities.printWarning(
							"Failed to cancel the lock for: " + itemId.toString() + ". Reason[" + e.getMessage() + "]");
				}
			}

			@Override
			public void done(final TranscriptionistItemId itemId) {
				//This method serves no purpose in this implementation
			}
		};
	}

	/**
	 * Public wrapper that pairs any locker with a tracker through TranscriptionStateLocker.
	 */
	public static Locker wrapForTracker(
			final Locker locker,
			final LocalTranscriptionStateTracker tracker) {
		return new TranscriptionStateLocker(tracker, locker);
	}

	/**
	 * Public module that gives each opened item a streamer listener keyed by its universal id; the
	 * item and startImmediately are ignored.
	 */
	public static TranscriptionModule createStreamerTranscriptionModule(final StreamerStateManager manager) {
		return new TranscriptionModule() {
			@Override
			public TranscriptionWorkflowListener flagAsOpened(
					final UniversalTranscriptionItemId id,
					final TranscriptionistWorklistItem item,
					final boolean startImmediately) {
				return createStreamerWorkflowListener(id, manager);
			}
		};
	}

	/**
	 * Maps workflow events to the streamer manager: current makes the id active without recording,
	 * backgrounding parks it, and closing removes it and closes its state.
	 */
	static TranscriptionWorkflowListener createStreamerWorkflowListener(final UniversalTranscriptionItemId id,
			final StreamerStateManager manager) {
		return new TranscriptionWorkflowListener() {

			@Override
			public void markedAsCurrent() {
				// Activation happens on becoming current, not on toFront, so merely showing a tab
				// does not switch the active audio.
				manager.makeActive(id, NOT_RECORDABLE);
			}

			@Override
			public void toFront() {
				/*
				 * - Nothing to do if the item is brought to front.
				 */
			}

			@Override
			public void itemBackgrounded() {
				// Parking is keyed by the same id, so the state can be reactivated when the item
				// becomes current again.
				manager.parkOrder(id);
			}

			@Override
			public void itemRefreshed(final TranscriptionistWorklistItem updatedItem) {
				/*
				 *  This method serves no purpose in this implementation
				 */
			}

			@Override
			public void closed() {
				// remove can return null, for example when no state was ever created for this id;
				// only a returned state is closed.
				final StreamerState streamerState = manager.remove(id);
				if (streamerState != null) {
					streamerState.close();
				}
			}

			@Override
			public List<ClosingMetadata> confirmItemClosing() {
				return Lists.newArrayList();
			}
		};
	}

	/**
	 * Creates the PACS data service for the given user and PACS id and wraps it in the container
	 * type that createTranscriptionistWorklist expects. Initialization failures surface as
	 * FatalInitializationException.
	 */
	public static TranscriptionistDataServiceContainer createTranscriptionistWorklistDataService(
		final TranscriptionistDataServiceUser user,
		final String pacsId,
		final SessionInfoProvider sessionInfoProvider) throws FatalInitializationException {
		final TranscriptionistDataService pacsService = PacsTranscriptionistDataService
				.createPacsTranscriptionistWorklistDataService(user, pacsId, sessionInfoProvider);
		return new TranscriptionistDataServiceContainerImpl(pacsService);
	}

	/**
	 * Registers two preference patterns under the root, for example root "/twl" gives general
	 * metadata for "/twl/Gui.*" and local metadata for "/twl/Local Gui.*".
	 */
	public static void initializePreferencesMetadata(
			final String preferencesRoot,
			final PreferenceMetadataProvider metadataProvider) {
		metadataProvider.createGeneralPreferenceMetadata(
				preferencesRoot + '/' + "Gui.*");
		metadataProvider.createLocalPreferenceMetadata(
				preferencesRoot + '/' + "Local Gui.*");
	}

	/**
	 * Builds the reservation service and manager from privileges and PACS capabilities,
	 * initializes the manager, and creates the worklist with the shared tracker, session tracker
	 * and next-item command.
	 */
	private static TranscriptionistWorklist createTranscriptionistWorklist(
			final PreferenceNodeInterface preferenceNode,
			final UserPreferenceProvider userPreferenceProvider,
			final LocalTranscriptionStateTracker transcriptionStateTracker,
			final SessionInfoProvider transcriptionistSessionManager,
			final List<Privilege> privileges,
			final TranscriptionistDataService transcriptionistDataService,
			final TranscriptionNextItemCommand nextItemCommand) {
		final boolean manageWorklistGranted = TranscriptionistWorklistPrivilegeUtils
				.canManageTranscriptionistWorklist(privileges);
		// Reserving for others is offered only when the PACS provides workflow service 2; this
		// flag is passed to the reservation service.
		final boolean manageOtherWorklistsAvailable = transcriptionistDataService
				.getTranscriptionistWorkflowService2() != null;
		final ReservationService<Transcriptionist> reservationService = createReservationService(
				transcriptionistDataService.getTranscribingUsersProvider(),
				manageWorklistGranted,
				manageOtherWorklistsAvailable);
		// The manager receives the manage privilege, the separate reserve privilege, the PACS
		// identifier and the current username, and is backed by the worklist's preference node.
		final ReservationManager reservationManager = new DefaultReservationManager<>(
				reservationService,
				preferenceNode,
				transcriptionistDataService.getPacsIdentifier(),
				manageWorklistGranted,
				TranscriptionistWorklistPrivilegeUtils
						.canReserveTranscriptionistWorklistItems(privileges),
				transcriptionistDataService.getUser().getUsername());
		DebugUtilities.printTrace("Initializing the reservation manager.");
		// The timer starts immediately before init, so the logged timing covers only the manager's
		// initialization.
		final Instrumentor instrumentor = new Instrumentor();
		reservationManager.init();
		instrumentor.printTimingTrace("Initialization of the reservation manager completed");
		// The filter-management permission is derived from privileges here and passed to the
		// worklist's constructor.
		final boolean canManageWorklistFilters = TranscriptionistWorklistPrivilegeUtils
				.canManageWorklistFilters(privileges);

		return new TranscriptionistWorklist(
				transcriptionistDataService,
				reservationManager,
				transcriptionStateTracker,
				preferenceNode,
				userPreferenceProvider,
				transcriptionistSessionManager.getSessionIdTracker(),
				nextItemCommand,
				canManageWorklistFilters);
	}

	/**
	 * Plain pass-through to the adapter's constructor, which derives the template permission and
	 * registers the session listener.
	 */
	private static TranscriptionistWorklistFeatureAdapter createFeatureAdapter(
			final TranscriptionistWorklist transcriptionistWorklist,
			final FootPedalManager footPedalManager,
			final TranscriptionWorkflowCloser workflowCloser,
			final TranscriptionistDataService transcriptionistDataService,
			final PreferenceNodeInterface rootPreferenceNode,
			final CachingPersister<MultiMethodReportTemplate> templatePersister,
			final SessionIdTracker sessionIdTracker,
			final List<Privilege> privileges,
			final DictionaryProvider dictionaryProvider,
			final QuickTextComponentsFactory quickTextComponentsFactory) {
		return new TranscriptionistWorklistFeatureAdapterImpl(
				transcriptionistWorklist,
				footPedalManager,
				workflowCloser,
				transcriptionistDataService,
				rootPreferenceNode,
				templatePersister,
				sessionIdTracker,
				privileges,
				dictionaryProvider,
				quickTextComponentsFactory);
	}

	/**
	 * The worklist adds its own tabs at the front of the pane.
	 */
	private static void addWorklistTab(final TranscriptionistWorklist worklist, final JTabbedPane tabbedPane) {
		worklist.prependTabs(tabbedPane);
	}

	/**
	 * Reason provider that ignores the metadata and returns the fixed unsent-report message.
	 */
	static ClosingConfirmationReasonProvider createClosingConfirmationReasonProvider() {
		return new ClosingConfirmationReasonProvider() {
			@Override
			public String buildReasonMessageBlock(List<? extends ClosingMetadata> data) {
				return UNSENT_REPORT_MESSAGE;
			}
		};
	}

	/**
	 * Save label provider that ignores both the metadata and canClose and returns the fixed
	 * send-report label.
	 */
	static ClosingConfirmationSaveLabelProvider createClosingConfirmationSaveLabelProvider() {
		return new ClosingConfirmationSaveLabelProvider() {
			@Override
			public String getSaveButtonLabel(List<? extends ClosingMetadata> data, boolean canClose) {
				return SEND_REPORT;
			}
		};
	}

	/**
	 * Public reservation service. Its availability flag comes from the PACS capability, and the
	 * user list depends on the manage privilege: an unavailable PACS throws, a missing privilege
	 * gives an empty list, and otherwise every transcribing user is wrapped.
	 */
	public static ReservationService<Transcriptionist> createReservationService(
			final TranscribingUsersProvider transcribingUsersProvider,
			final boolean canManageWorklist,
			final boolean reservationServiceAvailable) {
		return new ReservationService<Transcriptionist>() {
			@Override
			public List<ReservationUser<Transcriptionist>> retrieveReservationUsers() throws ReservationServiceException {
				// Availability is checked before the privilege, so an unsupported PACS raises an
				// exception even for users who hold the privilege.
				if (!isReserveForOthersAvailable()) {
					throw new ReservationServiceException(
							"Cannot retrieve transcribing users. The PACS does not support reservation for others.");
				}
				// Without the manage privilege the call succeeds but returns an empty mutable
				// list, and a warning naming the privilege is logged.
				if (!canManageWorklist) {
					DebugUtilities.printWarning("You do not have the " + PrivilegeSet.MANAGE_TRANSCRIPTIONIST_WORKLISTS +
							" privilege, no users will be available for reservation until this privilege is turned on.");
					return Lists.newArrayList();
				}
				// Each transcriptionist is wrapped as a reservation user; a ServiceException is
				// rethrown as a ReservationServiceException with the cause kept.
				try {
					final List<Transcriptionist> transcriptionistUsers = transcribingUsersProvider.getTranscribingUsers();
					return transcriptionistUsers.stream()
							.map(TranscriptionistReservationUser::new)
							.collect(Collectors.toList());
				} catch (ServiceException e) {
					throw new ReservationServiceException("Unable to retrieve transcribing users from the PACS.", e);
				}

			}

			@Override
			public boolean isReserveForOthersAvailable() {
				return reservationServiceAvailable;
			}
		};
	}

	/**
	 * Adapter returned to the host. It closes the feature on session end, reports open items for
	 * closing confirmation, and opens at most one visible template manager at a time.
	 */
	static final class TranscriptionistWorklistFeatureAdapterImpl implements TranscriptionistWorklistFeatureAdapter {

		private final TranscriptionistWorklist mTranscriptionistWorklist;
		private final FootPedalManager mFootPedalManager;
		private final TranscriptionWorkflowCloser mWorkflowCloser;
		private final TranscriptionistDataService mTranscriptionistDataService;
		private final PreferenceNodeInterface mRoamingPreferencesNode;
		private final CachingPersister<MultiMethodReportTemplate> mTemplatePersister;
		private final SessionIdTracker mSessionIdTracker;
		private final DictionaryProvider mDictionaryProvider;
		/**
		 * Computed once from the privileges at construction; later privilege changes do not affect
		 * the template manager.
		 */
		private final boolean mCanManageReportTemplates;
		private final QuickTextComponentsFactory mQuickTextComponentsFactory;
		/**
		 * Kept in a field because it is registered through addWeakSessionIdListener, and
		 * handleSessionClosed removes this same instance.
		 */
		private final SessionIdListener mCloseQuickTextComponentsSessionListener;
		/**
		 * Null until the template manager is first opened; it is replaced when the previous frame
		 * is no longer showing.
		 */
		private TemplateManagerFrame mTemplateManagerFrame;

		TranscriptionistWorklistFeatureAdapterImpl(
				final TranscriptionistWorklist transcriptionistWorklist,
				final FootPedalManager footPedalManager,
				final TranscriptionWorkflowCloser workflowCloser,
				final TranscriptionistDataService transcriptionistDataService,
				final PreferenceNodeInterface rootPreferenceNode,
				final CachingPersister<MultiMethodReportTemplate> templatePersister,
				final SessionIdTracker sessionIdTracker,
				final List<Privilege> privileges,
				final DictionaryProvider dictionaryProvider,
				final QuickTextComponentsFactory quickTextComponentsFactory) {
			mTranscriptionistWorklist = transcriptionistWorklist;
			mFootPedalManager = footPedalManager;
			mWorkflowCloser = workflowCloser;
			mTranscriptionistDataService = transcriptionistDataService;
			mRoamingPreferencesNode = rootPreferenceNode;
			mTemplatePersister = templatePersister;
			mSessionIdTracker = sessionIdTracker;
			mDictionaryProvider = dictionaryProvider;
			mCanManageReportTemplates = TranscriptionistWorklistPrivilegeUtils
					.canManageReportTemplates(privileges);
			mQuickTextComponentsFactory = quickTextComponentsFactory;
			mCloseQuickTextComponentsSessionListener = createQuickTextSessionListener(quickTextComponentsFactory);

			// From now on, a session invalidation closes all quick-text dialogs until
			// handleSessionClosed removes the listener.
			mSessionIdTracker.addWeakSessionIdListener(mCloseQuickTextComponentsSessionListener);
		}

		/**
		 * The session listener is removed first. The worklist, the foot pedal and any template
		 * manager frame are shut down next, the data service registry is cleared, and all items in
		 * both mediators are closed last.
		 */
		@Override
		public void handleSessionClosed() {
			mSessionIdTracker.removeSessionIdListener(mCloseQuickTextComponentsSessionListener);
			mTranscriptionistWorklist.handleSessionClosed();
			mFootPedalManager.handleSessionClosed();
			if (mTemplateManagerFrame != null) {
				mTemplateManagerFrame.close();
			}
			// Clears the registry before the mediators close their items, so item-closing
			// listeners run after it has been emptied.
			TranscriptionistDataServiceRegistry.clear();
			//Closing all items of both workflow mediators.
			mWorkflowCloser.closeAll();
		}

		/**
		 * Returns the metadata of every open item in both mediators; the caller decides whether to
		 * prompt.
		 */
		@Override
		public List<ClosingMetadata> confirmClosing() {
			return mWorkflowCloser.collectAllClosingMetadata();
		}

		/**
		 * Reuses the current frame while it is showing. Otherwise it builds a new one with a fresh
		 * document model callable and category strategy, then brings the frame to the front in
		 * either case.
		 */
		@Override
		public void showTemplateManager(final Component parentComponent) {
			if (mTemplateManagerFrame == null || !mTemplateManagerFrame.isShowing()) {
				Callable<Collection<TemplateDocumentModel>> documentModelRetrieverCallable = createDocumentModelRetrieverCallable(
						mTranscriptionistDataService);

				mTemplateManagerFrame = TemplateManagerBuilder.showTemplateManager(
						mTemplatePersister,
						mRoamingPreferencesNode,
						mCanManageReportTemplates,
						documentModelRetrieverCallable,
						createTemplateCategoryStrategy(),
						mSessionIdTracker,
						mDictionaryProvider,
						mQuickTextComponentsFactory,
						parentComponent,
						mTranscriptionistDataService.getSiteConfiguration().getUserCanEditReportSectionTitles());
			}

			// Reached in both cases, so a second request only raises the existing frame.
			mTemplateManagerFrame.toFront();
		}

		/**
		 * The strategy is built on each new frame, using the username current at that moment.
		 */
		private TemplateCategoryStrategy createTemplateCategoryStrategy() {
			final String currentUsername = mTranscriptionistDataService.getUser().getUsername();
			return new DefaultTemplateCategoryStrategy(currentUsername);

		}

		/**
		 * Static so the listener captures only the quick-text factory and not the adapter itself.
		 */
		private static SessionIdListener createQuickTextSessionListener(
				final QuickTextComponentsFactory quickTextComponentsFactory) {
			return new SessionIdListener() {
				@Override
				public void sessionIdWillInvalidate() {
					// Closes all quick-text dialogs before the session id becomes invalid; a
					// renewal does nothing.
					quickTextComponentsFactory.closeAllDialogs();
				}

				@Override
				public void sessionIdRenewed() {
					// Do nothing.
				}
			};
		}
	}
}
