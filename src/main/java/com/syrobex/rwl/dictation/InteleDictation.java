/*
 * Records audio per opened order and stores it in a restore directory named by an MD5 hex digest
 * of the PACS identifier, user, patient, study and sorted accessions, so reopening an order
 * reaches the same directory. flagOrderAsCurrentHook creates a BasicStreamerState and stores it in
 * the shared StreamerStateManager and in mStreamers. Panel builders read it from the manager; a
 * warning panel swaps in a NullStreamerState, which later dictation, addendum or request panels
 * swap back. confirmClosing uses the stored WorklistOrder and lock state to choose a
 * save-or-discard prompt, and closeHook drops the order from both maps.
 */
package com.syrobex.rwl.dictation;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import StringUtilities.StringCheck;
import StringUtilities.StringConverter;
import StringUtilities.StringJoin;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.audio.gainprovider.GainProviders;
import com.syrobex.audio.olympusmic.OlympusMicCommunicatorUtilities;
import com.syrobex.audio.ui.BasicAudioPanel;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.memory.MemoryMappedUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictateRequestPanelResult;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.InteleDictationTransferManager;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicatorUtilities;
import com.syrobex.rwl.integration.speechmike.SpeechMikeDeconnectionListener;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.multimethodreporting.SpeechMikeLightStreamerStateListener;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.JButton;

//$CHECKSTYLE:OFF
/**
 * InteleDictation is a DictationSystem which streams audio from a Wave Viewer to an Advanced Audio Panel,
 * or GUI for dictation.
 */
public class InteleDictation extends AbstractDictationSystem {
	/**
	 * Parent of every restore directory: rawAudioDirectoryName builds names under it, and
	 * clearOldDictations and discard delete entries below it.
	 */
	private static final File TEMP_DICTATION_DIR;
	
	/**
	 * Thirty days, which is 2,592,000,000 ms; a restore directory whose last change is at least
	 * this old when the class loads is deleted.
	 */
	protected static final long MAX_RENTENTION_TIME_MS = 
			TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);

	/**
	 * Each call of this builder's buildDictationSystem produces a new InteleDictation with its own
	 * finalizer, transfer manager and gain provider.
	 */
	public static final DictationSystemBuilder<InteleDictation> INTELEDICTATION_BUILDER =
			createBuilder();

	static {
		// Runs once, when the class is first initialized, so old directories are purged once per
		// class load and not once per instance.
		TEMP_DICTATION_DIR = new File(new File(MemoryMappedUtils.getTempDir()), "dictation");
		clearOldDictations(TEMP_DICTATION_DIR, TimeProvider.DEFAULT);
	}
	
	/**
	 * Panels and the Olympus and SpeechMike buttons all reach streamer states through this
	 * manager, keyed by item id.
	 */
	private final StreamerStateManager mStreamerStateManager;

	/**
	 * Streamer states created by this dictation system, kept alongside those of the StreamerStateManager.
	 */
	final Map<UniversalWorkflowItemId, StreamerState> mStreamers =
			new HashMap<UniversalWorkflowItemId, StreamerState>();
	
	/**
	 * buildAudioPanel fills this map and closeHook empties it; confirmClosing only prompts for
	 * orders present here.
	 */
	private final Map<UniversalWorkflowItemId, WorklistOrder> mWorklistOrderInformation
		= new HashMap<UniversalWorkflowItemId, WorklistOrder>();
	
	/**
	 * Passed to every BasicStreamerState that createStreamerState builds.
	 */
	private final GainProvider mGainProvider;
	/**
	 * Read once in the constructor; together with mUsername it feeds every restore directory hash,
	 * so the same order under another PACS or user maps to a different directory.
	 */
	private final String mPacsIdentifier;
	private final String mUsername;

	/**
	 * The SpeechMike relay manager is an argument here so tests can pass their own; the public
	 * constructor passes the shared instance.
	 */
	@VisibleForTesting
	InteleDictation(WorklistDataService service,
					WorklistErrorList errors,
					LocalOrderStateTracker localOrderStateTracker,
					StreamerStateManager streamerStateManager,
					SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
					HasNextOrder hasNextOrder,
					PreferenceNodeInterface audioGuiPreferenceNode,
					DictationSystemPreferences dictationSystemPreferences,
					DictationFinalizer dictationFinalizer,
					SessionIdTracker sessionIdTracker,
					SpeechMikeOptions speechMikeOptions,
					GainProvider gainProvider,
					boolean debugProperty) {
		
		super(DictationSystemEnum.INTELEDICTATION, service, errors, localOrderStateTracker,
				speechMikeButtonRelayManager,
				hasNextOrder, audioGuiPreferenceNode, dictationSystemPreferences, dictationFinalizer, sessionIdTracker, false);

		mStreamerStateManager = streamerStateManager;
		StreamerStateProvider streamerStateProvider =
				AudioCommandConverterUtilities.createStreamerStateProvider(mStreamerStateManager);
		// Olympus and SpeechMike buttons are bound to a provider over the same manager, so a
		// hardware button acts on whichever state the manager holds for the order.
		OlympusMicCommunicatorUtilities.initOlympusButtons(streamerStateProvider);
		SpeechMikeControlCommunicatorUtilities.initSpeechmikeButtons(streamerStateProvider,
				speechMikeOptions.allowClickToRecord(),
				new InteleDictationSpeechMikeMessageHandler(
						streamerStateProvider, speechMikeOptions), debugProperty);
		// Added on the static communicator; closeDictationSystemHook removes this same listener.
		SpeechMikeControlCommunicator.addListener(SpeechMikeDeconnectionListener.SPEECHMIKE_LISTENER);

		mGainProvider = gainProvider;
		// Captured once, so later changes to the service's PACS identifier or user do not change
		// directory names for this instance.
		mPacsIdentifier = service.getPacsIdentifier();
		mUsername = service.getUser().getUsername();
	}

	public InteleDictation(WorklistDataService service,
								WorklistErrorList errors,
								LocalOrderStateTracker localOrderStateTracker,
								StreamerStateManager streamerStateManager,
								HasNextOrder hasNextOrder,
								PreferenceNodeInterface audioGuiPreferenceNode,
								DictationSystemPreferences dictationSystemPreferences,
								DictationFinalizer dictationFinalizer,
								SessionIdTracker sessionIdTracker,
								SpeechMikeOptions speechMikeOptions,
								GainProvider gainProvider,
								boolean debugProperty) {
		// Uses the shared SpeechMikeButtonRelayManager instance; every other argument is passed
		// through unchanged.
		this(service, errors, localOrderStateTracker, streamerStateManager,
				SpeechMikeButtonRelayManager.getInstance(),
				hasNextOrder, audioGuiPreferenceNode, dictationSystemPreferences, dictationFinalizer, sessionIdTracker,
				speechMikeOptions, gainProvider, debugProperty);
	}

	@Override
	protected void closeHook(OrderEvent orderEvent) {
		// All three entries are removed before any check, so they are gone even when one of the
		// checks below throws. A missing entry in either map is an error. The manager may hold a
		// NullStreamerState left by a warning panel, the only case where the two objects may
		// differ; only the mStreamers state is closed, since this class built it.
		UniversalWorkflowItemId id = orderEvent.getLoadedItemId();

		mWorklistOrderInformation.remove(id);
		StreamerState streamerStateFromManager = getStreamerStateManager().remove(id);
		final StreamerState streamerStateFromMap = mStreamers.remove(id);

		if (streamerStateFromMap == null) {
			throw new IllegalStateException(
					"Closed UniversalWorkflowItemId \"" + id + "\" but no StreamerState was in the mStreamers Map.");
		}
		if (streamerStateFromManager == null) {
			throw new IllegalStateException(
					"Closed WorkflowItemId \"" + id + "\" but no streamer was in the StreamerStateManager.");
		}
		// Example: after buildAndSetWarningPanel the manager holds a NullStreamerState and
		// mStreamers the BasicStreamerState; this check passes and the BasicStreamerState is
		// closed below.
		if (streamerStateFromManager instanceof NullStreamerState == false
				&& streamerStateFromManager != streamerStateFromMap) {
			throw new IllegalStateException(
					"Streamer state in the StreamerStateManager was not the same object as the "
					+ "streamer state in the mStreamers Map. For WorkflowItemId \"" + id + "\".");
		}

		streamerStateFromMap.close();
	}

	final StreamerStateManager getStreamerStateManager() {
		return mStreamerStateManager;
	}

	@Override
	protected void flagOrderAsCurrentHook(final OrderEvent orderEvent) {
		final UniversalWorkflowItemId id = orderEvent.getLoadedItemId();
		final StreamerStateManager sSM = getStreamerStateManager();
		// The state is created only when the manager has none, so flagging an already current or
		// parked order keeps its existing recording. The check and both insertions run together
		// inside the manager's invokeWithLock call.
		sSM.invokeWithLock(new Runnable() {
			@Override
			public void run() {
				if (sSM.getStreamerState(id) == null) {
					String rawAudioDirectoryName = rawAudioDirectoryName(id);
					BasicStreamerState streamerState = createStreamerState(rawAudioDirectoryName);
					sSM.add(id, streamerState);
					mStreamers.put(id, streamerState);
				}
			}
		});
	}

	/**
	 * Called before dictation, addendum and request panels are built. Only a NullStreamerState is
	 * replaced; a missing entry is left missing, and the panel builders then throw. The new state
	 * uses the same hashed directory as the old one.
	 */
	final void replaceIfNullStreamerState(UniversalWorkflowItemId id) {
		StreamerStateManager sSM = getStreamerStateManager();

		if (!(sSM.getStreamerState(id) instanceof NullStreamerState)) {
			return;
		}

		String rawAudioDirectoryName = rawAudioDirectoryName(id);
		BasicStreamerState streamerState = createStreamerState(rawAudioDirectoryName);
		sSM.replace(id, streamerState);
		mStreamers.put(id, streamerState);
	}

	/**
	 * Every state gets the no-op record action, this instance's gain provider and a SpeechMike
	 * light listener.
	 */
	final BasicStreamerState createStreamerState(String rawAudioDirectoryName) {
		BasicStreamerState basicStreamerState = BasicStreamerState.build(createRecordAction(), mGainProvider,
				rawAudioDirectoryName);
		basicStreamerState.addListener(new SpeechMikeLightStreamerStateListener(), true);
		return basicStreamerState;
	}

	private Recorder.RecordAction createRecordAction() {
		return new Recorder.RecordAction() {
			@Override
			public void doPreActivateAction() {
				// Nothing to prepare: the audio goes to the restore directory and is sent by the
				// transfer manager once the dictation is finished.
			}
		};
	}

	/**
	 * Feeds the PACS id, username, patient id, study UID and accession list in this fixed order,
	 * then uses the hex digest as a directory name under TEMP_DICTATION_DIR. Blank fields are
	 * skipped and others trimmed, so " P1 " and "P1" give the same name. Returns null only if MD5
	 * is missing, which every Java platform must provide.
	 */
	final String rawAudioDirectoryName(UniversalWorkflowItemId id) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// the PACS identifier
			messageDigestUpdate(md5, mPacsIdentifier);
			// the username
			messageDigestUpdate(md5, mUsername);
			// the patientId
			messageDigestUpdate(md5, id.getPatientId());
			// the SUID for the study
			messageDigestUpdate(md5, id.getStudyInstanceUid());
			// the accession numbers, linked ones included
			messageDigestUpdateWithAccessions(md5, id);

			// Only the path is built here; the directory itself is not created.
			File file = new File(TEMP_DICTATION_DIR, StringConverter.hexString(md5.digest()));
			String dictationRestorePath = file.getAbsolutePath();

			DebugUtilities.printTrace(
					MessageFormat.format("InteleDictation, audio restore directory is {0}  "
							+ "for workflow uid {1}.",
							dictationRestorePath, id.toString()));

			return dictationRestorePath;
		} catch (NoSuchAlgorithmException e) {
			DebugUtilities.printException(
					"InteleDictation cannot create an MD5 sum directory name.", e);
			return null;
		}

	}

	/**
	 * Linked accessions plus the primary one are sorted and comma-joined, so linked B2, A1 with
	 * primary C3 feed "A1,B2,C3" and the order of the list does not change the directory. A null
	 * primary accession is left out.
	 */
	private static void messageDigestUpdateWithAccessions(MessageDigest md5,
			UniversalWorkflowItemId id) {
		ArrayList<String> accessionNumbers = Lists.newArrayList(id.getLinkedAcccessionNumbers());
		if (id.getAccessionNumber() != null) {
			accessionNumbers.add(id.getAccessionNumber());
		}
		Collections.sort(accessionNumbers);
		// getBytes uses the platform default charset, as messageDigestUpdate does.
		md5.update(StringJoin.listJoin(accessionNumbers, ",").getBytes());
	}

	@Override
	protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {
		final UniversalWorkflowItemId id = orderEvent.getLoadedItemId();
		final StreamerStateManager sSM = getStreamerStateManager();
		// The state is parked, not removed nor closed, so parking keeps its recorded audio and
		// closeHook still finds it in the manager.
		sSM.invokeWithLock(new Runnable() {
			@Override
			public void run() {
				// An id unknown to the manager is ignored rather than added.
				if (sSM.getStreamerState(id) != null) {
					sSM.parkOrder(id);
				}
			}
		});
	}

	@Override
	protected AudioPanel buildAudioPanel(
			WorklistOrder worklistOrder, UniversalWorkflowItemId id) {
		// A null order fails here before anything is stored. The order is stored before building
		// because confirmClosing reads it later.
		Preconditions.checkNotNull(worklistOrder);
		mWorklistOrderInformation.put(id, worklistOrder);

		DictationAudioPanelListener dictationListener = createDictationAudioPanelListener(id);

		// get the DictationLockController, this may be absent!
		Optional<DictationLockController> dictationLockControllerOptional =
				getDictationLockController(id);
		// An absent controller is passed on as null to the panel utilities.
		DictationLockController dictationLockController =
				dictationLockControllerOptional.orNull();

		PreferenceNodeInterface audioGuiPreferenceNode = getAudioGuiPreferenceNode();
		OrderDictationStateAlgorithm orderDictationStateAlgorithm =
				getOrderDictationStateAlgorithm();
		DictationComponentBuilder dictationComponentBuilder = 
				buildComponentBuilder(getStreamerStateManager(),
						getSpeechmikeButtonRelayManager(), getLocalOrderStateTracker());

		return AsynchronousDictationSystemUtilities.buildDictationPanel(worklistOrder, id, orderDictationStateAlgorithm, 
				getOrderCredential(), dictationLockController, dictationListener,
				audioGuiPreferenceNode, dictationComponentBuilder);
	}
	
	private DictationComponentBuilder buildComponentBuilder(
            final StreamerStateManager sSM,
            final SpeechMikeButtonRelayManager sBRM,
            final LocalOrderStateTracker lOST) {
        // The warning panel swaps the order's state for a NullStreamerState, and the dictation,
        // addendum and request builders each first swap a fresh state back, so moving between
        // panel kinds keeps a recorder available.
        return new DictationComponentBuilder() {
            
            @Override
            public AudioPanel buildNoCredentialsPanel(
                    WorklistOrder worklistOrder, UniversalWorkflowItemId id,
                    DictationLockController dictationLockController) {
                // Only the lock controller is used; the order and id are ignored.
                return DictationSystemUtilities.buildNoCredentialPanel(dictationLockController);
            }
            
            @Override
            public AudioPanel buildWarningPanel(
                    WorklistOrder worklistOrder, UniversalWorkflowItemId id,
                    DictationLockController dictationLockController) {
                return InteleDictation.buildAndSetWarningPanel(worklistOrder,
                        id, sSM, dictationLockController, lOST);
            }
            
            @Override
            public AudioPanel buildAddendumPanel(
                    WorklistOrder worklistOrder, UniversalWorkflowItemId id,
                    DictationAudioPanelListener dictationAudioPanelListener, 
                    PreferenceNodeInterface audioGUIPreferenceNode) {
                
                InteleDictation.this.replaceIfNullStreamerState(id);
                return InteleDictation.buildDictationOrAddendumPanel(worklistOrder, id, sSM, sBRM,
                                                  AudioPanelMode.ADDENDUM,
                                                  dictationAudioPanelListener, audioGUIPreferenceNode,
                                                  hasNextOrder());
            }
            
            @Override
            public AudioPanel buildDictationPanel(
                    WorklistOrder worklistOrder,
                    UniversalWorkflowItemId id,
                    DictationLockController dictationLockController, 
                    DictationAudioPanelListener dictationAudioPanelListener,
                    PreferenceNodeInterface audioGuiPreferenceNode) {

                InteleDictation.this.replaceIfNullStreamerState(id);
                return InteleDictation.buildDictationOrAddendumPanel(worklistOrder, id, sSM, sBRM, 
                                    AudioPanelMode.DICTATION, dictationAudioPanelListener,
                                    audioGuiPreferenceNode, hasNextOrder());
            }
            
            @Override
            public AudioPanel buildDictateRequestPanel(
                    WorklistOrder worklistOrder,
                    UniversalWorkflowItemId id,
                    DictationLockController dictationLockController,
                    DictationComponentBuilder dictationComponentBuilder,
                    DictationAudioPanelListener dictationAudioPanelListener, 
                    PreferenceNodeInterface audioGuiPreferenceNode) {
                
                InteleDictation.this.replaceIfNullStreamerState(id);
                return InteleDictation.buildInteleRequestDictationPanel(worklistOrder,
                                                    id, sSM, dictationLockController,
                                                    dictationComponentBuilder, dictationAudioPanelListener,
                                                    audioGuiPreferenceNode);
            }
        };
    }

	static AudioPanel buildInteleRequestDictationPanel(
			WorklistOrder worklistOrder,
			UniversalWorkflowItemId id,
			StreamerStateManager streamerStateManager,
			DictationLockController dictationLockController,
			DictationComponentBuilder dictationComponentBuilder,
			DictationAudioPanelListener dictationAudioPanelListener, 
			PreferenceNodeInterface audioGuiPreferenceNode) {
		// The generic request panel is built first; its lock-for-dictation button is then tied to
		// the order's streamer state so the button text follows recording changes. A missing state
		// throws.
		DictateRequestPanelResult panelResult = AsynchronousDictationSystemUtilities.buildDictateRequestPanel(worklistOrder, id,
				dictationLockController, dictationComponentBuilder,
				dictationAudioPanelListener, audioGuiPreferenceNode);

		StreamerState streamerState = streamerStateManager.getStreamerState(id);
		if (streamerState == null) {
			throw new IllegalStateException(
					"streamer state for WorkflowItemId: " + id + " is null! This should have " +
					"been inited by flagOrderAsCurrentHook()");
		}
		streamerState.addListener(createStreamerStateListener(panelResult.mLockForDictationButton, 
				dictationLockController, streamerState));

		return panelResult.mDictateRequestPanel;
	}

	/**
	 * Recording state and stream buffer changes both refresh the button text; play and position
	 * changes do nothing.
	 */
	private static StreamerStateListener createStreamerStateListener(
			final JButton lockForDictationButton,
			final DictationLockController dictationLockController,
			final StreamerState streamerState) {
		return new StreamerStateListener() {
			@Override
			public void recordStateChanged(StreamerEvent event) {
				DictationSystemUtilities.updateLockOrderDictateButtonText(
						dictationLockController, streamerState, lockForDictationButton);
			}

			@Override
			public void streamBufferChanged(StreamerEvent event) {
				DictationSystemUtilities.updateLockOrderDictateButtonText(
						dictationLockController, streamerState, lockForDictationButton);
			}

			@Override
			public void playStateChanged(StreamerEvent event) {
			}

			@Override
			public void positionChanged(StreamerEvent event) {
			}
		};
	}
	
	private DictationAudioPanelListener createDictationAudioPanelListener(UniversalWorkflowItemId id) {
        // A new listener per call, bound to the given id.
        return new BasicDictationAudioPanelListener(id);
    }
	
	
	static AudioPanel buildDictationOrAddendumPanel(
			WorklistOrder worklistOrder,
			UniversalWorkflowItemId id,
			StreamerStateManager streamerStateManager,
			SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
			AudioPanelMode audioPanelMode,
			DictationAudioPanelListener listener, 
			PreferenceNodeInterface audioGuiPreferenceNode,
			HasNextOrder hasNextOrder)
					throws IllegalArgumentException, IllegalStateException {
		// Warning panels are built only by buildAndSetWarningPanel.
		if (audioPanelMode.equals(AudioPanelMode.WARNING_PANEL)) {
			throw new IllegalArgumentException("Cannot build a warning panel.");
		}

		StreamerState streamerState = streamerStateManager.getStreamerState(id);
		if (streamerState == null) {
			throw new IllegalStateException(
					"streamer state for UniversalWorkflowItemId: " + id + " is null! This should have " +
							"been inited by flagOrderAsCurrentHook()");
		}

		// The minimum volume and waveform level factors come from the site configuration of the
		// service the registry returns for this order.
		AudioPanel audioPanel = DictationAudioPanelBuilder
				.buildInteleDictationAudioPanel(id, streamerState, streamerStateManager, listener,
						audioPanelMode,audioGuiPreferenceNode, hasNextOrder,
						WorklistDataServiceRegistry.lookup(worklistOrder).getSiteConfiguration().
						getMinSoundVolumeFactor(),
						WorklistDataServiceRegistry.lookup(worklistOrder).getSiteConfiguration().
						getInteleDictationWaveFormLevelFactor());

		// The panel is cast to BasicAudioPanel to attach the go-next and priority-promotion
		// listeners, so a builder returning any other panel type would fail here with
		// ClassCastException.
		addGoNextListener(speechMikeButtonRelayManager, id, (BasicAudioPanel) audioPanel);
		addPriorityPromotionListener(id, speechMikeButtonRelayManager, worklistOrder, (BasicAudioPanel) audioPanel);

		return audioPanel;
	}

	static AudioPanel buildAndSetWarningPanel(WorklistOrder worklistOrder,
			UniversalWorkflowItemId id,
			StreamerStateManager streamerStateManager,
			DictationLockController dictationLockController,
			LocalOrderStateTracker orderStateTracker) {
		// The manager's entry becomes a new NullStreamerState and the panel gets that same object,
		// while mStreamers keeps the real state for closeHook to close.
		NullStreamerState nSS = replaceWithNullStreamerState(streamerStateManager, id);
		String warningMessage =
				DictationSystemUtilities.buildWarningMessage(worklistOrder,
						dictationLockController, orderStateTracker);
		return new WarningPanel(warningMessage, nSS);
	}

	private static NullStreamerState replaceWithNullStreamerState(StreamerStateManager streamerStateManager,
																  UniversalWorkflowItemId id) {
		NullStreamerState streamerState = new NullStreamerState();
		streamerStateManager.replace(id, streamerState);
		return streamerState;
	}

    @Override
	public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId itemId, ClosingIntention closingIntention) {
		// The list stays empty, meaning no prompt, unless the order has a stored WorklistOrder and
		// its current streamer has audio. Then a server lock gives a dictation-not-saved prompt;
		// otherwise no lock attempt on an order past the CM check gives an addendum prompt whose
		// discard also finishes the dictation; anything else only logs that the audio is dropped.
		List<ClosingMetadata> messages = new ArrayList<ClosingMetadata>();

		// This may be a NullStreamerState after a warning panel; hasAudioContent asks whatever
		// object the manager holds now.
		StreamerState streamer = getStreamerStateManager().getStreamerState(itemId);
		if(mWorklistOrderInformation.containsKey(itemId) && hasAudioContent(streamer)){
			WorklistOrder order = mWorklistOrderInformation.get(itemId);
			// buildAudioPanel rejects null orders, so a null value here means something else
			// stored one.
			if(order == null){
				throw new IllegalStateException("WorklistOrder can't be null.");
			} else if (isLockedOnTheServer(itemId)) {
				messages.add(new ClosingMetadata(
						this.getClosingContext(),
						DictationLocalization.getString("InteleDictation.DictationNotSaved.Message"),
						createCloseDictationCommand(itemId, streamer, false)));
			} else if (hasNeverTriedToGetTheLock(itemId) && WorklistOrderUtils.isAfterCm(order)) {
				messages.add(new ClosingMetadata(
						this.getClosingContext(),
						DictationLocalization.getString("InteleDictation.AddendumNotSaved.Message"),
						createCloseDictationCommand(itemId, streamer, true)));
			} else{
				DebugUtilities.printWarning("Discarding audio for: " + itemId +
						" as there is no dictation or addandum in progress.");
			}
		}
		return messages;
	}

	private boolean hasAudioContent(StreamerState streamer) {
		// A missing state counts as having no audio.
		return streamer != null && streamer.hasAudioContent();
	}

	private boolean isLockedOnTheServer(UniversalWorkflowItemId itemId){
		Optional<DictationLockController> controller = getDictationLockController(itemId);

		// With no controller the order counts as not locked.
		if(!controller.isPresent()){
			return false;
		}
		return controller.get().isLocked();
	}

	@Override
	public void closeDictationSystemHook() {
		// Undoes the listener and device setup done in the constructor.
		SpeechMikeControlCommunicator.removeListener(SpeechMikeDeconnectionListener.SPEECHMIKE_LISTENER);
		SpeechMikeControlCommunicatorUtilities.unloadSpeechMike();
		OlympusMicCommunicatorUtilities.closeOlympusMic();
	}
	
	private static void addGoNextListener(
			SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
			UniversalWorkflowItemId id,
            BasicAudioPanel basicAudioPanel) {
		// Registered per id on the relay manager, which holds it for that order.
		speechMikeButtonRelayManager.addListener(id, new GoNextButtonListener(basicAudioPanel));
	}
	
	private static void addPriorityPromotionListener(
			UniversalWorkflowItemId id,
			SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
            WorklistOrder worklistOrder,
            BasicAudioPanel basicAudioPanel) {
	    speechMikeButtonRelayManager.addListener(id, new PriorityPromotionListener(basicAudioPanel, worklistOrder));
	}
	
	private CloseCommand createCloseDictationCommand(final UniversalWorkflowItemId id,
										   				 final StreamerState streamer, 
										   				 final boolean isAddendum){
		// Discarding drops the audio: the streamer is closed and its raw audio directories, named
		// after the order's restore directory, deleted. closeHook then drops it from both maps.
		return new CloseCommand(){
			@Override
			public void save() {
				// The audio stays in its restore directory, where the next opening of the order
				// finds it again.
			}

			@Override
			public void discard() {
				streamer.close();
				// Recomputes the same hash used when the state was created, so it targets this
				// order's restore directory.
				String directoryPath = rawAudioDirectoryName(id);
				if(directoryPath != null){
					File directoryFile = new File(directoryPath);
					// Lists directories next to the restore path whose names begin with the
					// literal hex name; Pattern.quote keeps the name literal, and ".*" also
					// matches the hash followed by any suffix.
					for (File audioDirectory : ListFiles.listDateSortedFiles(directoryFile.getParentFile(),
							ListFiles.createDirectoryFilter(Pattern.quote(directoryFile.getName()) + ".*"), true)) {
						FileOperations.removeDirectory(audioDirectory);
					}
				}
				
				// Only the addendum path finishes the dictation without the dictating lock. A
				// failure is logged and not rethrown, so the close still completes.
				if(isAddendum){
					try {
						mDictationFinalizer.finishDictation(id, getDictationSystemType(), true, false);
					} catch (IOException | OutOfSpaceException | FileAccessException exception) {
						DebugUtilities.printException("Exception while discarding dictation", exception);
					}
				}
			}

			@Override
			public void cancel() {
				// Closing is called off: the audio and the streamer stay as they are.
			}
		};
	}
	
	private boolean hasNeverTriedToGetTheLock(UniversalWorkflowItemId id) {
		Optional<DictationLockController> controller =
				getDictationLockController(id);

		// True when there is no controller or the controller is not dictating; confirmClosing uses
		// it for the addendum branch.
		return !controller.isPresent() || 
				!controller.get().isDictating();
	}

	/**
	 * Returns the live map, not a copy, so callers see and can change this instance's entries.
	 */
	Map<UniversalWorkflowItemId, StreamerState> getStreamers() {
		return mStreamers;
	}
	
	@Override
	protected ClosingContext getClosingContext() {
		return ClosingContext.INTELEDICTATION;
	}

	/**
	 * Deletes each direct subdirectory last modified at least MAX_RENTENTION_TIME_MS before now;
	 * with now at day 40, one changed on day 10 is removed and one on day 11 kept. Nothing happens
	 * when the path is not a directory. The time provider is a parameter so tests can fix now.
	 */
	@VisibleForTesting
	static void clearOldDictations(final File tempDictationDir, final TimeProvider timeProvider) {
		if (tempDictationDir.isDirectory()) {
			File[] dirs =
					ListFiles.listDateSortedFiles(
							tempDictationDir,
							ListFiles.createDirectoryFilter(".*"), true);
			final long now = timeProvider.getCurrentTime();
			for (File dir : dirs) {
				final File firstDir = dir;

				// lastModified returns 0 when the time cannot be read, so such an entry counts as
				// old and is removed.
				if (now - firstDir.lastModified() >= MAX_RENTENTION_TIME_MS) {
					DebugUtilities.printTrace("InteleDictation is removing audio recovery directory: " +
							firstDir.getAbsolutePath());
					FileOperations.removeDirectory(firstDir);
				}
			}
		}
	}

	private static void messageDigestUpdate(MessageDigest md5, String s) {
		// Blank values add nothing to the digest, and others are trimmed; values are fed back to
		// back without separators.
		if (StringCheck.isStringBlank(s)) {
			return;
		}
		md5.update(s.trim().getBytes());
	}

	private static DictationSystemBuilder<InteleDictation> createBuilder() {
		return new AbstractDictationSystemBuilder<InteleDictation>(DictationSystemEnum.INTELEDICTATION) {
			@Override
			public InteleDictation buildDictationSystem(DictationSystemFactory.DictationSystemParameters parameters,
														DictationSystemPreferenceParameters preferenceParameters) {
				// Each build gets its own DictationFinalizer around a new
				// InteleDictationTransferManager for the service, plus a gain provider from the
				// site configuration.
				DictationFinalizer finalizer = new DictationFinalizer(
						new InteleDictationTransferManager(parameters.getService()));
				GainProvider gainProvider = GainProviders.createGainProvider(
						parameters.getService().getSiteConfiguration());
				
				return new InteleDictation(
						parameters.getService(),
						parameters.getErrorList(),
						parameters.getTracker(),
						parameters.getStreamerStateManager(),
						parameters.getHasNextOrderCommand(),
						parameters.getAudioGuiPreferencesRoot(),
						parameters.getDictationSystemPreferences(),
						finalizer,
						parameters.getSessionIdTracker(),
						parameters.getDictationSystemPreferences().getInteleDictationSpeechMikeOptions(),
						gainProvider,
						parameters.isDebugProperty());
			}
		};
	}
	
	
}
